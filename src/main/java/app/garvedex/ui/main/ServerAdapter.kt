/*
 * Binds a list of servers into rows, tracks one selected row and reports taps through
 * itemCallback. Each bind picks the Russian or English name and location from the default locale's
 * language. It also rebuilds the location text so that regional-indicator flag pairs are drawn
 * smaller and slightly raised. The click listener and setActiveServer share selectedPosition, and
 * each notifies both the old and new rows so onBindViewHolder repaints them. serverList is exposed
 * directly, so callers that change it must notify the adapter themselves.
 */
package app.garvedex.ui.main

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.MetricAffectingSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.garvedex.core.model.Server
import app.garvedex.core.utils.getLogger
import app.garvedex.io.R
import app.garvedex.io.databinding.ItemServerBinding
import java.util.Locale

/**
 * isPremiumUser is only read while binding, so rows already on screen keep their premium label
 * until they are rebound.
 */
class ServerAdapter(
    var isPremiumUser: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Массив данных для адаптера
    val serverList = ArrayList<Server>()
    /** Receives the tapped server and whether it is a premium row. */
    var itemCallback : ((Server, Boolean) -> Unit)? = null
    val logger = getLogger()
    /**
     * Holds -1 until a tap or setActiveServer, so at first no row is drawn as active.
     */
    private var selectedPosition = RecyclerView.NO_POSITION


    override fun getItemCount(): Int {
        return serverList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemServerBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        return ServerViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = serverList[position]
        val viewHolder = holder as ServerViewHolder
        viewHolder.binding.apply {
            val cityName = if (Locale.getDefault().language == "ru") {
                item.nameRu
            } else {
                item.nameEn
            }
            tvCity.text = cityName
            val locationText = if (Locale.getDefault().language == "ru") {
                item.locationRu
            } else {
                item.locationEn
            }
            tvLocation.apply {
                // Флаги выводятся чуть мельче основного текста
                val flagPx = textSize -
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3f, resources.displayMetrics)
                val flagGapPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics).toInt()
                val builder = SpannableStringBuilder()
                var i = 0
                // Walks the text by code point rather than by char, since each regional indicator
                // is a surrogate pair of two chars.
                while (i < locationText.length) {
                    val cp = Character.codePointAt(locationText, i)
                    val cpLen = Character.charCount(cp)
                    // Флаг — пара региональных индикаторов
                    val isFlag = cp in 0x1F1E6..0x1F1FF &&
                            i + cpLen < locationText.length &&
                            Character.codePointAt(locationText, i + cpLen) in 0x1F1E6..0x1F1FF
                    if (isFlag) {
                        val start = i
                        // Skips both code points at once, so a flag starting at index 0 moves i to
                        // 4.
                        i += cpLen + Character.charCount(Character.codePointAt(locationText, i + cpLen))
                        val sym = locationText.substring(start, i)
                        logger.d { "[applyFlagEmojiSize] applied to $sym" }
                        // When text comes before a flag, a space shrunk to flagGapPx (2dp, or 6px
                        // at scale 3) is added before it. This keeps the gap narrow whatever the
                        // text size.
                        if (builder.isNotEmpty()) {
                            val s0 = builder.length
                            builder.append(" ")
                            builder.setSpan(AbsoluteSizeSpan(flagGapPx), s0, s0 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        val s = builder.length
                        builder.append(sym)
                        builder.setSpan(AbsoluteSizeSpan(flagPx.toInt()), s, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // Raises the flag by 1dp so the smaller glyph stays centred against the
                        // full-size text.
                        builder.setSpan(BaselineShiftSpan(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()), s, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else {
                        builder.append(locationText, i, i + cpLen)
                        i += cpLen
                    }
                }
                text = builder
            }
            // Устанавливаем слушатель нажатия на элемент
            llMain.setOnClickListener {
                if (item.isPremium.not()) {
                    val prevPosition = selectedPosition
                    selectedPosition = holder.bindingAdapterPosition
                    notifyItemChanged(prevPosition)
                    notifyItemChanged(selectedPosition)
                }
                // The callback still runs for premium rows, with true as the flag, so the receiver
                // can handle a locked server.
                itemCallback?.let { callback ->
                    callback(item, item.isPremium)
                }
            }
        }
        // The styling is set again on every bind, since views are recycled.
        val isActive = position == selectedPosition
        val isPremium = item.isPremium
        val context = holder.itemView.context
        holder.binding.apply {
            if (isActive) {
                tvCity.setTextColor(context.getColor(R.color.white))
                tvState.setTextColor(context.getColor(R.color.white))
                tvState.text = context.getString(R.string.selected)
                ivSelect.setImageDrawable(context.getDrawable(R.drawable.ic_active_dot))
                llMain.background = context.getDrawable(R.drawable.bg_select_active_shape)
            } else {
                tvCity.setTextColor(context.getColor(R.color.black))
                tvState.setTextColor(context.getColor(R.color.black))
                // The premium label shows only for premium rows when the user isn't premium;
                // otherwise the label is cleared.
                tvState.text = if (isPremium && isPremiumUser.not()) {
                    context.getString(R.string.premium)
                } else null // Нет подписи
                ivSelect.setImageDrawable(context.getDrawable(R.drawable.ic_disable_dot))
                llMain.background = context.getDrawable(R.drawable.bg_select_disable_shape)
            }
        }
    }

    /*
     * Кастомный холдер.
     */
    inner class ServerViewHolder(
        val binding: ItemServerBinding
        ) : RecyclerView.ViewHolder(binding.root)


    /**
     * Метод для установки активного сервера по его данным.
     */
    fun setActiveServer(server: Server?) {
        /**
         * Repaints the old row first. A null server changes nothing else, so selectedPosition
         * keeps its old value.
         */
        val prevIndex = selectedPosition
        notifyItemChanged(prevIndex)
        if (server != null) {
            // Matches on both keyId and host. If nothing matches, the result is -1 and no row is
            // drawn as active.
            selectedPosition = serverList.indexOfFirst {
                it.keyId == server.keyId && it.host == server.host
            }
            notifyItemChanged(selectedPosition)
        }
    }

    /**
     * Subtracts the shift in both measure and draw so that layout and rendering agree. Lowering
     * baselineShift moves the text up.
     */
    class BaselineShiftSpan(private val shiftPx: Int) : MetricAffectingSpan() {
        override fun updateDrawState(tp: TextPaint) {
            tp.baselineShift -= shiftPx
        }

        override fun updateMeasureState(textPaint: TextPaint) {
            textPaint.baselineShift -= shiftPx
        }
    }
}
