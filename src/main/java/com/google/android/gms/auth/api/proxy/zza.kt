/*
 * Rebuilds one of thirty object kinds from a Parcel and allocates typed arrays of those kinds,
 * with the kind chosen by the classId given to zza when it is constructed. Every branch except id
 * 1 runs the same loop. It gets an end offset from CloseableKt.validateObjectHeader, reads one int
 * header per field, dispatches on the header's low 16 bits as the field tag, and stops once
 * dataPosition reaches end. Unrecognised tags go to skipUnknownField. After the loop, most
 * branches pass end to CloseableKt.ensureAtEnd, while ids 2, 4 and 5 compare dataPosition with end
 * themselves and throw a ParseException on mismatch. createFromParcel and newArray map ids to
 * types in parallel and must be changed together.
 */
package com.google.android.gms.auth.api.proxy

import android.accounts.Account
import android.app.PendingIntent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import com.github.shadowsocks.database.Profile
import com.google.android.gms.auth.api.accounttransfer.DeviceMetaData
import com.google.android.gms.auth.api.accounttransfer.zzo
import com.google.android.gms.auth.api.accounttransfer.zzs
import com.google.android.gms.auth.api.accounttransfer.zzu
import com.google.android.gms.auth.api.accounttransfer.zzw
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.AuthorizationResult
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.BeginSignInRequest.GoogleIdTokenRequestOptions
import com.google.android.gms.auth.api.identity.BeginSignInRequest.PasskeyJsonRequestOptions
import com.google.android.gms.auth.api.identity.BeginSignInRequest.PasskeysRequestOptions
import com.google.android.gms.auth.api.identity.BeginSignInRequest.PasswordRequestOptions
import com.google.android.gms.auth.api.identity.BeginSignInResult
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest
import com.google.android.gms.auth.api.identity.SaveAccountLinkingTokenRequest
import com.google.android.gms.auth.api.identity.SaveAccountLinkingTokenResult
import com.google.android.gms.auth.api.identity.SavePasswordRequest
import com.google.android.gms.auth.api.identity.SavePasswordResult
import com.google.android.gms.auth.api.identity.SignInCredential
import com.google.android.gms.auth.api.identity.SignInPassword
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration
import com.google.android.gms.auth.blockstore.DeleteBytesRequest
import com.google.android.gms.auth.blockstore.RetrieveBytesRequest
import com.google.android.gms.auth.blockstore.RetrieveBytesResponse.BlockstoreData
import com.google.android.gms.auth.blockstore.restorecredential.ClearRestoreCredentialRequest
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredential

import java.util.ArrayList
import java.util.HashSet

import kotlin.io.CloseableKt

// Creator shared by several parcelable types; classId selects which type is read or allocated.
class zza(val classId: Int) : Parcelable.Creator<Any> {
    /**
     * The result type depends only on classId, so every call on one instance yields the same kind.
     * A field whose tag never appears keeps its starting value of 0, 0L, false or null, and a tag
     * that appears twice is overwritten by its later value. For example, a ProxyRequest parcel
     * that has no tag 3 ends up with longValue 0.
     */
    override fun createFromParcel(parcel: Parcel): Any {
        return when (classId) {
            0 -> {
                // end is an absolute data position. It is compared against parcel.dataPosition(),
                // not against a count of fields read.
                val end = CloseableKt.validateObjectHeader(parcel)
                // All six locals start at defaults so that any of the six fields may be absent
                // from the parcel.
                var intField1000 = 0
                var longValue: Long = 0
                var intField2 = 0
                var text: String? = null
                var bytes: ByteArray? = null
                var bundle: Bundle? = null
                // The loop stops as soon as the position is at or beyond end. A field body that
                // runs past end is therefore not caught here but by the check after the loop.
                while (parcel.dataPosition() < end) {
                    // Each field starts with one int header, and the field's value follows it in
                    // the parcel.
                    val header = parcel.readInt()
                    when (header.toChar()) {
                        '\u0001' -> {
                            // Tag 1 fills text, which becomes the second constructor argument, not
                            // the first.
                            text = CloseableKt.createString(header, parcel)
                        }
                        '\u0002' -> {
                            // Tag 2 fills intField2, the third constructor argument.
                            intField2 = CloseableKt.readInt(header, parcel)
                        }
                        '\u0003' -> {
                            // Tag 3 is the only 64-bit value in this layout and is read with
                            // readLong.
                            longValue = CloseableKt.readLong(header, parcel)
                        }
                        '\u0004' -> {
                            // Tag 4 is read as a byte array and stays null if absent.
                            bytes = CloseableKt.createByteArray(header, parcel)
                        }
                        '\u0005' -> {
                            // Tag 5 is read as a Bundle and stays null if absent.
                            bundle = CloseableKt.createBundle(header, parcel)
                        }
                        '\u03e8' -> intField1000 = CloseableKt.readInt(header, parcel)
                        else -> CloseableKt.skipUnknownField(header, parcel)
                    }
                }
                // Called with the same end that bounded the loop, after all fields have been
                // consumed.
                CloseableKt.ensureAtEnd(end, parcel)
                // Argument order is tag 1000, then tags 1 to 5. Reordering the tags in the when
                // does not change this mapping.
                ProxyRequest(intField1000, text, intField2, longValue, bytes, bundle)
            }
            // No header, tag or end offset is used here. Values are read strictly in sequence, so
            // the order must match the writer field by field, and one missing or extra read shifts
            // every later value. Each boolean is an int where any nonzero value, such as 2, means
            // true. The nullable Long is preceded by an int flag: 0 yields null, and anything else
            // is followed by the long. The enum is looked up by name with !!, so a null string
            // throws NullPointerException and an unknown name throws IllegalArgumentException.
            1 -> Profile(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                enumValueOf<Profile.SubscriptionStatus>(parcel.readString()!!),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0
            )
            // Same header loop as id 0, but it also records which tags were actually seen, so zzo
            // receives both the values and the set of present tags.
            2 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                // Tags of the fields actually present in the parcel
                val presentFields = HashSet<Int>()
                // intField1 and intField3 start at 0. Without presentFields, a missing int could
                // not be told apart from an explicit 0.
                var intField1 = 0
                var intField3 = 0
                // Stays null, not empty, when tag 2 is absent.
                var sessions: ArrayList<zzu>? = null
                var stringSets: zzs? = null
                // Bounded by end in the same way as every other header loop here.
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    when (header.toChar()) {
                        '\u0001' -> {
                            // The int value is read before its tag is recorded, so a tag lands in
                            // presentFields only after its read has returned.
                            intField1 = CloseableKt.readInt(header, parcel)
                            // Because presentFields is a HashSet, a repeated tag 1 adds nothing
                            // new, while intField1 takes the later value.
                            presentFields.add(1)
                        }
                        '\u0002' -> {
                            // Builds a list whose elements are created through zzu.CREATOR, one
                            // per entry.
                            sessions = CloseableKt.createTypedList(
                                parcel,
                                header,
                                zzu.CREATOR
                            )
                            // Recorded even if the resulting list is null. The set reflects tags
                            // seen, not non-null values.
                            presentFields.add(2)
                        }
                        '\u0003' -> {
                            intField3 = CloseableKt.readInt(header, parcel)
                            presentFields.add(3)
                        }
                        '\u0004' -> {
                            // The nested result is cast to zzs?, so null passes, while an object
                            // of another type would throw ClassCastException at this cast.
                            stringSets = CloseableKt.createParcelable(
                                parcel,
                                header,
                                zzs.CREATOR
                            ) as zzs?
                            presentFields.add(4)
                        }
                        else -> CloseableKt.skipUnknownField(header, parcel)
                    }
                }
                // The loop has already ended, so the position is at or past end. Only an exact
                // match builds the object. For example, with end = 120 and position 124 this
                // throws "Overread allowed size end=120".
                if (parcel.dataPosition() == end) {
                    // presentFields is passed first, followed by the tag 1, 2, 3 and 4 values in
                    // tag order.
                    zzo(presentFields, intField1, sessions, intField3, stringSets)
                } else {
                    throw SafeParcelReader.ParseException(
                        "Overread allowed size end=$end",
                        parcel
                    )
                }
            }
            // One int and five string lists, where tags 2 to 6 each fill their own list. No
            // presence set is kept here.
            3 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                var intValue = 0
                // Each list stays null, not empty, when its tag is missing, and the null is handed
                // to zzs unchanged.
                var listField2: ArrayList<String>? = null
                var listField3: ArrayList<String>? = null
                var listField4: ArrayList<String>? = null
                var listField5: ArrayList<String>? = null
                var listField6: ArrayList<String>? = null
                // Unknown tags, including any beyond 6, are skipped without error.
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    when (header.toChar()) {
                        '\u0001' -> {
                            intValue = CloseableKt.readInt(header, parcel)
                        }
                        '\u0002' -> {
                            listField2 = CloseableKt.createStringList(header, parcel)
                        }
                        '\u0003' -> {
                            listField3 = CloseableKt.createStringList(header, parcel)
                        }
                        '\u0004' -> {
                            listField4 = CloseableKt.createStringList(header, parcel)
                        }
                        '\u0005' -> {
                            listField5 = CloseableKt.createStringList(header, parcel)
                        }
                        '\u0006' -> {
                            listField6 = CloseableKt.createStringList(header, parcel)
                        }
                        else -> CloseableKt.skipUnknownField(header, parcel)
                    }
                }
                // Same end check as id 0, delegated to ensureAtEnd.
                CloseableKt.ensureAtEnd(end, parcel)
                // Arguments follow tag order 1 to 6.
                zzs(intValue, listField2, listField3, listField4, listField5, listField6)
            }
            // Like id 2, this branch collects a set of present tags alongside the values before
            // building zzu.
            4 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                // Tags of the fields actually present in the parcel
                val presentFields = HashSet<Int>()
                var intValue = 0
                var stringField3: String? = null
                // Tag 2 is a nested object read through zzw.CREATOR and cast to zzw?.
                var accountTransferInitiation: zzw? = null
                var stringField4: String? = null
                var stringField5: String? = null
                // Five known tags. Anything else, including tag 0, goes to skipUnknownField.
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    when (header.toChar()) {
                        '\u0001' -> {
                            intValue = CloseableKt.readInt(header, parcel)
                            // Each branch records its tag right after a successful read. A parcel
                            // with only tags 1 and 3 yields presentFields {1, 3}.
                            presentFields.add(1)
                        }
                        '\u0002' -> {
                            // The nested parse consumes the nested object's bytes, so the outer
                            // loop resumes at the next header.
                            accountTransferInitiation = CloseableKt.createParcelable(
                                parcel,
                                header,
                                zzw.CREATOR
                            ) as zzw?
                            presentFields.add(2)
                        }
                        '\u0003' -> {
                            stringField3 = CloseableKt.createString(header, parcel)
                            presentFields.add(3)
                        }
                        '\u0004' -> {
                            stringField4 = CloseableKt.createString(header, parcel)
                            presentFields.add(4)
                        }
                        '\u0005' -> {
                            stringField5 = CloseableKt.createString(header, parcel)
                            presentFields.add(5)
                        }
                        else -> CloseableKt.skipUnknownField(header, parcel)
                    }
                }
                // Direct overread check like id 2. Reaching end exactly is the only way to get a
                // result.
                if (parcel.dataPosition() == end) {
                    // Arguments are the set, then tags 1, 2, 3, 4 and 5. The string locals are
                    // declared out of order, but the call follows tag order.
                    zzu(presentFields, intValue, accountTransferInitiation, stringField3, stringField4, stringField5)
                } else {
                    throw SafeParcelReader.ParseException(
                        "Overread allowed size end=$end",
                        parcel
                    )
                }
            }
            // Six tags with a presence set, including two nested objects: a PendingIntent and a
            // DeviceMetaData.
            5 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                // Tags of the fields actually present in the parcel
                val presentFields = HashSet<Int>()
                var intField1 = 0
                var text: String? = null
                var intField3 = 0
                var bytes: ByteArray? = null
                // Read with the platform PendingIntent.CREATOR and cast to PendingIntent?.
                var pendingIntent: PendingIntent? = null
                // DeviceMetaData.CREATOR is used for tag 6. The DeviceMetaData layout itself
                // appears under id 6 of this creator.
                var deviceMetaData: DeviceMetaData? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    when (header.toChar()) {
                        '\u0001' -> {
                            intField1 = CloseableKt.readInt(header, parcel)
                            presentFields.add(1)
                        }
                        '\u0002' -> {
                            text = CloseableKt.createString(header, parcel)
                            presentFields.add(2)
                        }
                        '\u0003' -> {
                            intField3 = CloseableKt.readInt(header, parcel)
                            presentFields.add(3)
                        }
                        '\u0004' -> {
                            bytes = CloseableKt.createByteArray(header, parcel)
                            presentFields.add(4)
                        }
                        '\u0005' -> {
                            // A null nested value still marks tag 5 as present, because the add
                            // happens after the read regardless of the value.
                            pendingIntent = CloseableKt.createParcelable(
                                parcel,
                                header,
                                PendingIntent.CREATOR
                            ) as PendingIntent?
                            presentFields.add(5)
                        }
                        '\u0006' -> {
                            deviceMetaData = CloseableKt.createParcelable(
                                parcel,
                                header,
                                DeviceMetaData.CREATOR
                            ) as DeviceMetaData?
                            presentFields.add(6)
                        }
                        else -> CloseableKt.skipUnknownField(header, parcel)
                    }
                }
                // Overread check as in ids 2 and 4. The exception carries end and the parcel.
                if (parcel.dataPosition() == end) {
                    // Arguments are the set, then tags 1 to 6 in order.
                    zzw(presentFields, intField1, text, intField3, bytes, pendingIntent, deviceMetaData)
                } else {
                    throw SafeParcelReader.ParseException(
                        "Overread allowed size end=$end",
                        parcel
                    )
                }
            }
            // Four plain fields with no presence set. Tags 2 and 4 are booleans and tag 3 is a
            // long.
            6 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                var intValue = 0
                var boolField2 = false
                var boolField4 = false
                // Zero unless tag 3 is present.
                var longValue: Long = 0
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    // Single-line branches, with the same dispatch on the low 16 bits of the
                    // header.
                    when (header.toChar()) {
                        '\u0001' -> intValue = CloseableKt.readInt(header, parcel)
                        '\u0002' -> boolField2 = CloseableKt.readBoolean(header, parcel)
                        '\u0003' -> longValue = CloseableKt.readLong(header, parcel)
                        '\u0004' -> boolField4 = CloseableKt.readBoolean(header, parcel)
                        else -> CloseableKt.skipUnknownField(header, parcel)
                    }
                }
                // Checked through ensureAtEnd, unlike the direct comparisons in ids 2, 4 and 5.
                CloseableKt.ensureAtEnd(end, parcel)
                // Arguments follow tag order 1, 2, 3, 4, so each local is named after its tag, not
                // its declaration position.
                DeviceMetaData(intValue, boolField2, longValue, boolField4)
            }
            // Nine tags, each mapped one to one onto an AuthorizationRequest constructor argument
            // in tag order.
            7 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                // Built as a typed list of Scope via Scope.CREATOR and left null if tag 1 is
                // missing.
                var scopes: ArrayList<Scope>? = null
                var stringField2: String? = null
                var boolField3 = false
                var boolField4 = false
                var account: Account? = null
                var stringField6: String? = null
                var stringField7: String? = null
                var boolField8 = false
                var bundle: Bundle? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    when (header.toChar()) {
                        '\u0001' -> {
                            scopes = CloseableKt.createTypedList(parcel, header, Scope.CREATOR)
                        }
                        '\u0002' -> {
                            stringField2 = CloseableKt.createString(header, parcel)
                        }
                        '\u0003' -> {
                            boolField3 = CloseableKt.readBoolean(header, parcel)
                        }
                        '\u0004' -> {
                            boolField4 = CloseableKt.readBoolean(header, parcel)
                        }
                        '\u0005' -> {
                            // Tag 5 is an android.accounts.Account, read through Account.CREATOR
                            // and cast to Account?.
                            account = CloseableKt.createParcelable(
                                parcel,
                                header,
                                Account.CREATOR
                            ) as Account?
                        }
                        '\u0006' -> {
                            stringField6 = CloseableKt.createString(header, parcel)
                        }
                        '\u0007' -> {
                            stringField7 = CloseableKt.createString(header, parcel)
                        }
                        '\u0008' -> {
                            boolField8 = CloseableKt.readBoolean(header, parcel)
                        }
                        '\u0009' -> {
                            // Tag 9 is the last field and holds a Bundle.
                            bundle = CloseableKt.createBundle(header, parcel)
                        }
                        else -> CloseableKt.skipUnknownField(header, parcel)
                    }
                }
                // Validates the end before the nine values are used.
                CloseableKt.ensureAtEnd(end, parcel)
                // Arguments follow tag order exactly, so the local for tag N is the Nth argument.
                AuthorizationRequest(scopes, stringField2, boolField3, boolField4, account, stringField6, stringField7, boolField8, bundle)
            }
            // Six tags: three strings, a string list and two nested parcelables. No presence set.
            8 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                var stringField1: String? = null
                var stringField2: String? = null
                var stringField3: String? = null
                var strings: ArrayList<String>? = null
                var googleSignInAccount: GoogleSignInAccount? = null
                var pendingIntent: PendingIntent? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    // Tags 1 to 4 are single-line reads, and tags 5 and 6 need a CREATOR.
                    when (header.toChar()) {
                        '\u0001' -> stringField1 = CloseableKt.createString(header, parcel)
                        '\u0002' -> stringField2 = CloseableKt.createString(header, parcel)
                        '\u0003' -> stringField3 = CloseableKt.createString(header, parcel)
                        '\u0004' -> strings = CloseableKt.createStringList(header, parcel)
                        '\u0005' -> {
                            // Nested GoogleSignInAccount parsed by its own CREATOR and cast to
                            // GoogleSignInAccount?.
                            googleSignInAccount = CloseableKt.createParcelable(
                                parcel,
                                header,
                                GoogleSignInAccount.CREATOR
                            ) as GoogleSignInAccount?
                        }
                        '\u0006' -> {
                            pendingIntent = CloseableKt.createParcelable(
                                parcel,
                                header,
                                PendingIntent.CREATOR
                            ) as PendingIntent?
                        }
                        else -> CloseableKt.skipUnknownField(header, parcel)
                    }
                }
                // Checked before constructing AuthorizationResult.
                CloseableKt.ensureAtEnd(end, parcel)
                // Arguments are tags 1 to 6 in order.
                AuthorizationResult(
                    stringField1,
                    stringField2,
                    stringField3,
                    strings,
                    googleSignInAccount,
                    pendingIntent
                )
            }
            // Eight tags, four of which are nested option objects, each parsed by its own CREATOR.
            // The locals are declared out of tag order, but the constructor takes them in tag
            // order 1 to 8.
            9 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                var boolField8 = false
                var boolField4 = false
                var passwordRequestOptions: BeginSignInRequest.PasswordRequestOptions? = null
                // Tag 2. Stays null when the parcel omits it.
                var googleIdTokenRequestOptions: BeginSignInRequest.GoogleIdTokenRequestOptions? =
                    null
                var text: String? = null
                var passkeysRequestOptions: BeginSignInRequest.PasskeysRequestOptions? = null
                var passkeyJsonRequestOptions: BeginSignInRequest.PasskeyJsonRequestOptions? = null
                var intValue = 0
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    // Options objects for tags 1, 2, 6 and 7 are read as nested parcelables and
                    // cast to their nullable types. A wrong runtime type would throw
                    // ClassCastException.
                    when (header.toChar()) {
                        '\u0001' -> passwordRequestOptions = CloseableKt.createParcelable(
                            parcel,
                            header,
                            BeginSignInRequest.PasswordRequestOptions.CREATOR
                        ) as BeginSignInRequest.PasswordRequestOptions?
                        '\u0002' -> googleIdTokenRequestOptions = CloseableKt.createParcelable(
                            parcel,
                            header,
                            BeginSignInRequest.GoogleIdTokenRequestOptions.CREATOR
                        ) as BeginSignInRequest.GoogleIdTokenRequestOptions?
                        '\u0003' -> text = CloseableKt.createString(header, parcel)
                        '\u0004' -> boolField4 = CloseableKt.readBoolean(header, parcel)
                        '\u0005' -> intValue = CloseableKt.readInt(header, parcel)
                        '\u0006' -> passkeysRequestOptions = CloseableKt.createParcelable(
                            parcel,
                            header,
                            BeginSignInRequest.PasskeysRequestOptions.CREATOR
                        ) as BeginSignInRequest.PasskeysRequestOptions?
                        '\u0007' -> passkeyJsonRequestOptions = CloseableKt.createParcelable(
                            parcel,
                            header,
                            BeginSignInRequest.PasskeyJsonRequestOptions.CREATOR
                        ) as BeginSignInRequest.PasskeyJsonRequestOptions?
                        '\u0008' -> boolField8 = CloseableKt.readBoolean(header, parcel)
                        else -> CloseableKt.skipUnknownField(header, parcel)
                    }
                }
                // Same end validation as the other ensureAtEnd branches.
                CloseableKt.ensureAtEnd(end, parcel)
                // Arguments follow tags 1, 2, 3, 4, 5, 6, 7, 8.
                BeginSignInRequest(
                    passwordRequestOptions,
                    googleIdTokenRequestOptions,
                    text,
                    boolField4,
                    intValue,
                    passkeysRequestOptions,
                    passkeyJsonRequestOptions,
                    boolField8
                )
            }
            // Single-field layout. Tag 1 holds the PendingIntent and every other header is
            // skipped.
            10 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                var pendingIntent: PendingIntent? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    // An if replaces the when because there is only one known tag. Behaviour is
                    // the same as a when with one case plus else.
                    if (header.toChar() != '\u0001') {
                        CloseableKt.skipUnknownField(header, parcel)
                    } else {
                        // If tag 1 occurs twice, the later PendingIntent replaces the earlier one.
                        pendingIntent = CloseableKt.createParcelable(
                            parcel,
                            header,
                            PendingIntent.CREATOR
                        ) as PendingIntent?
                    }
                }
                CloseableKt.ensureAtEnd(end, parcel)
                // The result wraps a possibly null PendingIntent.
                BeginSignInResult(pendingIntent)
            }
            // Single int field at tag 1. An absent tag gives 0.
            11 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                var intValue = 0
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    if (header.toChar() != '\u0001') {
                        CloseableKt.skipUnknownField(header, parcel)
                    } else {
                        // Same single-tag pattern as id 10, reading an int instead of a
                        // parcelable.
                        intValue = CloseableKt.readInt(header, parcel)
                    }
                }
                CloseableKt.ensureAtEnd(end, parcel)
                // The int is the only argument.
                GetPhoneNumberHintIntentRequest(intValue)
            }
            // Six tags, passed to the constructor in an order that differs from tag order.
            12 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                var flag = false
                var intValue = 0
                var stringField1: String? = null
                var stringField2: String? = null
                var stringField3: String? = null
                var stringField4: String? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    // Tags 1 to 4 are strings, tag 5 is a boolean and tag 6 is an int.
                    when (header.toChar()) {
                        '\u0001' -> stringField1 = CloseableKt.createString(header, parcel)
                        '\u0002' -> stringField2 = CloseableKt.createString(header, parcel)
                        '\u0003' -> stringField3 = CloseableKt.createString(header, parcel)
                        '\u0004' -> stringField4 = CloseableKt.createString(header, parcel)
                        '\u0005' -> flag = CloseableKt.readBoolean(header, parcel)
                        '\u0006' -> intValue = CloseableKt.readInt(header, parcel)
                        else -> CloseableKt.skipUnknownField(header, parcel)
                    }
                }
                // Checked before the reordered constructor call.
                CloseableKt.ensureAtEnd(end, parcel)
                // Argument order is tag 1, tag 6, tag 2, tag 5, tag 3, tag 4. A parcel with tag 6
                // = 7 and tag 2 = "a" therefore passes 7 as the second argument and "a" as the
                // third.
                GetSignInIntentRequest(stringField1, intValue, stringField2, flag, stringField3, stringField4)
            }
            // Seven tags mapped onto GoogleIdTokenRequestOptions in tag order.
            13 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                // Tag 6 is a string list and stays null if absent.
                var strings: ArrayList<String>? = null
                var boolField1 = false
                var boolField4 = false
                var boolField7 = false
                var stringField2: String? = null
                var stringField3: String? = null
                var stringField5: String? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    // Booleans at tags 1, 4 and 7, strings at tags 2, 3 and 5, and a list at tag
                    // 6.
                    when (header.toChar()) {
                        '\u0001' -> boolField1 = CloseableKt.readBoolean(header, parcel)
                        '\u0002' -> stringField2 = CloseableKt.createString(header, parcel)
                        '\u0003' -> stringField3 = CloseableKt.createString(header, parcel)
                        '\u0004' -> boolField4 = CloseableKt.readBoolean(header, parcel)
                        '\u0005' -> stringField5 = CloseableKt.createString(header, parcel)
                        '\u0006' -> strings = CloseableKt.createStringList(header, parcel)
                        '\u0007' -> boolField7 = CloseableKt.readBoolean(header, parcel)
                        else -> CloseableKt.skipUnknownField(header, parcel)
                    }
                }
                // Validated through ensureAtEnd.
                CloseableKt.ensureAtEnd(end, parcel)
                // Arguments are tags 1 to 7 in order.
                GoogleIdTokenRequestOptions(
                    boolField1,
                    stringField2,
                    stringField3,
                    boolField4,
                    stringField5,
                    strings,
                    boolField7
                )
            }
            // Two tags, with the constructor taking them in reverse.
            14 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                var text: String? = null
                var flag = false
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    // Tag 1 is a boolean and tag 2 is a string.
                    when (header.toChar()) {
                        '\u0001' -> flag = CloseableKt.readBoolean(header, parcel)
                        '\u0002' -> text = CloseableKt.createString(header, parcel)
                        else -> CloseableKt.skipUnknownField(header, parcel)
                    }
                }
                // Checked before the swapped constructor call.
                CloseableKt.ensureAtEnd(end, parcel)
                // Tag 2 comes first and tag 1 second, so the string precedes the boolean.
                PasskeyJsonRequestOptions(text, flag)
            }
            // Three tags: a boolean, a byte array and a string.
            15 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                var flag = false
                var bytes: ByteArray? = null
                var text: String? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    // Each tag fills its own local, and unknown tags are skipped.
                    when (header.toChar()) {
                        '\u0001' -> flag = CloseableKt.readBoolean(header, parcel)
                        '\u0002' -> bytes = CloseableKt.createByteArray(header, parcel)
                        '\u0003' -> text = CloseableKt.createString(header, parcel)
                        else -> CloseableKt.skipUnknownField(header, parcel)
                    }
                }
                // Checked before building the options object.
                CloseableKt.ensureAtEnd(end, parcel)
                // Argument order is tag 3, tag 1, tag 2, which differs from tag order.
                PasskeysRequestOptions(text, flag, bytes)
            }
            // Single boolean at tag 1, which defaults to false when absent.
            16 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                var flag = false
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    // Same single-tag pattern as ids 10 and 11.
                    if (header.toChar() != '\u0001') {
                        CloseableKt.skipUnknownField(header, parcel)
                    } else {
                        flag = CloseableKt.readBoolean(header, parcel)
                    }
                }
                CloseableKt.ensureAtEnd(end, parcel)
                // The single boolean is the only constructor argument.
                PasswordRequestOptions(flag)
            }
            // Six tags mapped in order onto SaveAccountLinkingTokenRequest.
            17 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                var pendingIntent: PendingIntent? = null
                var stringField2: String? = null
                var stringField3: String? = null
                var strings: ArrayList<String>? = null
                var stringField5: String? = null
                var intValue = 0
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    // Tag 1 is a PendingIntent, tags 2, 3 and 5 are strings, tag 4 is a string
                    // list and tag 6 is an int.
                    when (header.toChar()) {
                        '\u0001' -> pendingIntent = CloseableKt.createParcelable(
                            parcel,
                            header,
                            PendingIntent.CREATOR
                        ) as PendingIntent?
                        '\u0002' -> stringField2 = CloseableKt.createString(header, parcel)
                        '\u0003' -> stringField3 = CloseableKt.createString(header, parcel)
                        '\u0004' -> strings = CloseableKt.createStringList(header, parcel)
                        '\u0005' -> stringField5 = CloseableKt.createString(header, parcel)
                        '\u0006' -> intValue = CloseableKt.readInt(header, parcel)
                        else -> CloseableKt.skipUnknownField(header, parcel)
                    }
                }
                // Checked before the six-argument call.
                CloseableKt.ensureAtEnd(end, parcel)
                // Arguments are tags 1 to 6 in order.
                SaveAccountLinkingTokenRequest(
                    pendingIntent,
                    stringField2,
                    stringField3,
                    strings,
                    stringField5,
                    intValue
                )
            }
            // Same layout as ids 10 and 20, with a single PendingIntent at tag 1.
            18 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                var pendingIntent: PendingIntent? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    if (header.toChar() != '\u0001') {
                        CloseableKt.skipUnknownField(header, parcel)
                    } else {
                        pendingIntent = CloseableKt.createParcelable(
                            parcel,
                            header,
                            PendingIntent.CREATOR
                        ) as PendingIntent?
                    }
                }
                // Checked before wrapping the PendingIntent.
                CloseableKt.ensureAtEnd(end, parcel)
                // The possibly null PendingIntent is the only argument.
                SaveAccountLinkingTokenResult(pendingIntent)
            }
            // Three tags: a nested SignInPassword, a string and an int.
            19 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                var intValue = 0
                var signInPassword: SignInPassword? = null
                var text: String? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    // Tag 1 is parsed by SignInPassword.CREATOR, whose layout appears under id 22
                    // of this creator.
                    when (header.toChar()) {
                        '\u0001' -> signInPassword = CloseableKt.createParcelable(
                            parcel,
                            header,
                            SignInPassword.CREATOR
                        ) as SignInPassword?
                        '\u0002' -> text = CloseableKt.createString(header, parcel)
                        '\u0003' -> intValue = CloseableKt.readInt(header, parcel)
                        else -> CloseableKt.skipUnknownField(header, parcel)
                    }
                }
                // Validated before construction.
                CloseableKt.ensureAtEnd(end, parcel)
                // Arguments are tags 1, 2 and 3. The int is declared first but passed last.
                SavePasswordRequest(signInPassword, text, intValue)
            }
            // Same single-PendingIntent layout as ids 10 and 18.
            20 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                var pendingIntent: PendingIntent? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    if (header.toChar() != '\u0001') {
                        CloseableKt.skipUnknownField(header, parcel)
                    } else {
                        pendingIntent = CloseableKt.createParcelable(
                            parcel,
                            header,
                            PendingIntent.CREATOR
                        ) as PendingIntent?
                    }
                }
                // Checked before wrapping.
                CloseableKt.ensureAtEnd(end, parcel)
                // Result wraps the PendingIntent from tag 1, or null.
                SavePasswordResult(pendingIntent)
            }
            // Nine tags mapped in order: seven strings, a Uri at tag 5 and a PublicKeyCredential
            // at tag 9.
            21 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                var stringField1: String? = null
                var stringField2: String? = null
                var stringField3: String? = null
                var stringField4: String? = null
                var uri: Uri? = null
                var stringField6: String? = null
                var stringField7: String? = null
                var stringField8: String? = null
                var publicKeyCredential: PublicKeyCredential? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    // Uri.CREATOR and PublicKeyCredential.CREATOR each handle their own nested
                    // bytes.
                    when (header.toChar()) {
                        '\u0001' -> stringField1 = CloseableKt.createString(header, parcel)
                        '\u0002' -> stringField2 = CloseableKt.createString(header, parcel)
                        '\u0003' -> stringField3 = CloseableKt.createString(header, parcel)
                        '\u0004' -> stringField4 = CloseableKt.createString(header, parcel)
                        '\u0005' -> uri = CloseableKt.createParcelable(
                            parcel,
                            header,
                            Uri.CREATOR
                        ) as Uri?
                        '\u0006' -> stringField6 = CloseableKt.createString(header, parcel)
                        '\u0007' -> stringField7 = CloseableKt.createString(header, parcel)
                        '\u0008' -> stringField8 = CloseableKt.createString(header, parcel)
                        '\u0009' -> publicKeyCredential = CloseableKt.createParcelable(
                            parcel,
                            header,
                            PublicKeyCredential.CREATOR
                        ) as PublicKeyCredential?
                        else -> CloseableKt.skipUnknownField(header, parcel)
                    }
                }
                // Checked before the nine-argument call.
                CloseableKt.ensureAtEnd(end, parcel)
                // Arguments are tags 1 to 9 in order.
                SignInCredential(
                    stringField1,
                    stringField2,
                    stringField3,
                    stringField4,
                    uri,
                    stringField6,
                    stringField7,
                    stringField8,
                    publicKeyCredential
                )
            }
            // Two string tags. Tag 2's local is declared first, but the call uses tag order.
            22 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                var stringField2: String? = null
                var stringField1: String? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    // Tag 1 fills stringField1 and tag 2 fills stringField2.
                    when (header.toChar()) {
                        '\u0001' -> stringField1 = CloseableKt.createString(header, parcel)
                        '\u0002' -> stringField2 = CloseableKt.createString(header, parcel)
                        else -> CloseableKt.skipUnknownField(header, parcel)
                    }
                }
                // Checked before construction.
                CloseableKt.ensureAtEnd(end, parcel)
                // Arguments are tag 1, then tag 2.
                SignInPassword(stringField1, stringField2)
            }
            // Like id 0, this layout mixes tags 1 to 5 with tag 1000.
            23 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                var intField1 = 0
                var intField3 = 0
                var intField1000 = 0
                var bytes: ByteArray? = null
                var bundle: Bundle? = null
                var pendingIntent: PendingIntent? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    when (header.toChar()) {
                        '\u0001' -> intField1 = CloseableKt.readInt(header, parcel)
                        '\u0002' -> pendingIntent = CloseableKt.createParcelable(
                            parcel,
                            header,
                            PendingIntent.CREATOR
                        ) as PendingIntent?
                        '\u0003' -> intField3 = CloseableKt.readInt(header, parcel)
                        '\u0004' -> bundle = CloseableKt.createBundle(header, parcel)
                        '\u0005' -> bytes = CloseableKt.createByteArray(header, parcel)
                        '\u03e8' -> intField1000 = CloseableKt.readInt(header, parcel)
                        else -> CloseableKt.skipUnknownField(header, parcel)
                    }
                }
                // Checked before construction.
                CloseableKt.ensureAtEnd(end, parcel)
                // Argument order is tag 1000, then tags 1, 2, 3, 4, 5. The Bundle at tag 4 comes
                // before the bytes at tag 5.
                ProxyResponse(intField1000, intField1, pendingIntent, intField3, bundle, bytes)
            }
            // Three tags. The Bundle local is declared between the two ints, but the call follows
            // tag order.
            24 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                var intField1 = 0
                var bundle: Bundle? = null
                var intField2 = 0
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    // Tags 1 and 2 are ints and tag 3 is a Bundle.
                    when (header.toChar()) {
                        '\u0001' -> intField1 = CloseableKt.readInt(header, parcel)
                        '\u0002' -> intField2 = CloseableKt.readInt(header, parcel)
                        '\u0003' -> bundle = CloseableKt.createBundle(header, parcel)
                        else -> CloseableKt.skipUnknownField(header, parcel)
                    }
                }
                // Checked before construction.
                CloseableKt.ensureAtEnd(end, parcel)
                // Arguments are tags 1, 2 and 3.
                GoogleSignInOptionsExtensionParcelable(intField1, intField2, bundle)
            }
            // Only tags 2 and 5 are recognised. Anything written under tags 1, 3 or 4 is skipped
            // and never reaches the object.
            25 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                var text: String? = null
                var googleSignInOptions: GoogleSignInOptions? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    // Tag 2 is a string and tag 5 is a nested GoogleSignInOptions.
                    when (header.toChar()) {
                        '\u0002' -> text = CloseableKt.createString(header, parcel)
                        '\u0005' -> googleSignInOptions = CloseableKt.createParcelable(
                            parcel,
                            header,
                            GoogleSignInOptions.CREATOR
                        ) as GoogleSignInOptions?
                        else -> CloseableKt.skipUnknownField(header, parcel)
                    }
                }
                // Checked before construction.
                CloseableKt.ensureAtEnd(end, parcel)
                // Arguments are tag 2, then tag 5.
                SignInConfiguration(text, googleSignInOptions)
            }
            // Single Bundle field at tag 1.
            26 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                var bundle: Bundle? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    // Same single-tag pattern as the other one-field layouts.
                    if (header.toChar() != '\u0001') {
                        CloseableKt.skipUnknownField(header, parcel)
                    } else {
                        bundle = CloseableKt.createBundle(header, parcel)
                    }
                }
                // Checked before construction.
                CloseableKt.ensureAtEnd(end, parcel)
                // The Bundle, or null, is the only argument.
                ClearRestoreCredentialRequest(bundle)
            }
            // Two tags, passed to the constructor in reverse.
            27 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                var bytes: ByteArray? = null
                var text: String? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    // Tag 1 is a byte array and tag 2 is a string.
                    when (header.toChar()) {
                        '\u0001' -> bytes = CloseableKt.createByteArray(header, parcel)
                        '\u0002' -> text = CloseableKt.createString(header, parcel)
                        else -> CloseableKt.skipUnknownField(header, parcel)
                    }
                }
                // Checked before construction.
                CloseableKt.ensureAtEnd(end, parcel)
                // Argument order is tag 2, then tag 1, so the string precedes the bytes.
                BlockstoreData(text, bytes)
            }
            // Parses exactly like the final branch: a string list at tag 1 and a boolean at tag 2.
            // Only the constructed type differs.
            28 -> {
                val end = CloseableKt.validateObjectHeader(parcel)
                var flag = false
                var strings: ArrayList<String>? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    when (header.toChar()) {
                        '\u0001' -> strings = CloseableKt.createStringList(header, parcel)
                        '\u0002' -> flag = CloseableKt.readBoolean(header, parcel)
                        else -> CloseableKt.skipUnknownField(header, parcel)
                    }
                }
                // Checked before construction.
                CloseableKt.ensureAtEnd(end, parcel)
                // Arguments are tag 1, then tag 2.
                DeleteBytesRequest(strings, flag)
            }
            else -> {
                // Reached for any classId outside 0 to 28, including negatives and values above
                // 28, and it always produces RetrieveBytesRequest.
                val end = CloseableKt.validateObjectHeader(parcel)
                var flag = false
                var strings: ArrayList<String>? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    // Same two-tag dispatch as id 28.
                    when (header.toChar()) {
                        '\u0001' -> strings = CloseableKt.createStringList(header, parcel)
                        '\u0002' -> flag = CloseableKt.readBoolean(header, parcel)
                        else -> CloseableKt.skipUnknownField(header, parcel)
                    }
                }
                // Checked before construction.
                CloseableKt.ensureAtEnd(end, parcel)
                // Arguments are tag 1, then tag 2.
                RetrieveBytesRequest(strings, flag)
            }
        }
    }

    /**
     * Uses the same id-to-type mapping as createFromParcel, including the else for any id outside
     * 0 to 28, and returns arrays of nulls. A negative size throws NegativeArraySizeException.
     */
    override fun newArray(size: Int): Array<Any?> {
        // The runtime element type stays specific, such as ProxyRequest[]. The unchecked cast
        // works through JVM array covariance, but storing an object of another type in the
        // returned array would throw ArrayStoreException.
        return when (classId) {
            // Ids 0 to 28 list their types in the same order as the branches of createFromParcel.
            0 -> arrayOfNulls<ProxyRequest>(size)
            // Profile is the one type here whose parcel form is positional, but its array is
            // allocated the same way.
            1 -> arrayOfNulls<Profile>(size)
            2 -> arrayOfNulls<zzo>(size)
            3 -> arrayOfNulls<zzs>(size)
            4 -> arrayOfNulls<zzu>(size)
            5 -> arrayOfNulls<zzw>(size)
            6 -> arrayOfNulls<DeviceMetaData>(size)
            7 -> arrayOfNulls<AuthorizationRequest>(size)
            8 -> arrayOfNulls<AuthorizationResult>(size)
            9 -> arrayOfNulls<BeginSignInRequest>(size)
            10 -> arrayOfNulls<BeginSignInResult>(size)
            11 -> arrayOfNulls<GetPhoneNumberHintIntentRequest>(size)
            12 -> arrayOfNulls<GetSignInIntentRequest>(size)
            13 -> arrayOfNulls<BeginSignInRequest.GoogleIdTokenRequestOptions>(size)
            14 -> arrayOfNulls<BeginSignInRequest.PasskeyJsonRequestOptions>(size)
            15 -> arrayOfNulls<BeginSignInRequest.PasskeysRequestOptions>(size)
            16 -> arrayOfNulls<BeginSignInRequest.PasswordRequestOptions>(size)
            17 -> arrayOfNulls<SaveAccountLinkingTokenRequest>(size)
            18 -> arrayOfNulls<SaveAccountLinkingTokenResult>(size)
            19 -> arrayOfNulls<SavePasswordRequest>(size)
            20 -> arrayOfNulls<SavePasswordResult>(size)
            21 -> arrayOfNulls<SignInCredential>(size)
            22 -> arrayOfNulls<SignInPassword>(size)
            23 -> arrayOfNulls<ProxyResponse>(size)
            24 -> arrayOfNulls<GoogleSignInOptionsExtensionParcelable>(size)
            25 -> arrayOfNulls<SignInConfiguration>(size)
            26 -> arrayOfNulls<ClearRestoreCredentialRequest>(size)
            27 -> arrayOfNulls<BlockstoreData>(size)
            28 -> arrayOfNulls<DeleteBytesRequest>(size)
            else -> arrayOfNulls<RetrieveBytesRequest>(size)
        } as Array<Any?>
    }
}
