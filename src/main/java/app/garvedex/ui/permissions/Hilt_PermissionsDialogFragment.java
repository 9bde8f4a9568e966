/*
 * Extends PermissionsFragment with its own wrapped host context and a once-only inject step. Both
 * onAttach overloads first run the superclass attach, then build the wrapper once through
 * initializeDialogComponentContext and call inject. getContext and onGetLayoutInflater hand out
 * that wrapper or a wrapper around the inflater. inject fetches the component from the inherited
 * generatedComponent and checks, by casting, that it and this object have the expected types,
 * assigning no fields.
 */
package app.garvedex.ui.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.Preconditions;

public abstract class Hilt_PermissionsDialogFragment extends PermissionsFragment {
	/**
	 * Declared in this class, so getContext here reads this class's own wrapper.
	 */
	public ContextWrapper componentContext;
	public boolean disableGetContextFix = false;
	public boolean injected = false;

	@Override
	public final void onAttach(@NonNull Context context) {
		super.onAttach(context);
		this.initializeDialogComponentContext();
		this.inject();
	}

	@Override
	public final void onAttach(@NonNull Activity activity) {
		super.onAttach(activity);
		ContextWrapper wrapper = this.componentContext;
		// Rejects reattaching to a different activity once a wrapper exists.
		Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		this.initializeDialogComponentContext();
		this.inject();
	}

	public final void initializeDialogComponentContext() {
		if (this.componentContext == null) {
			// Built from super.getContext() to avoid recursing through this class's getContext().
			this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}

	}

	@Override
	public final Context getContext() {
		// Returns null after detach unless the flag captured with the wrapper disabled that check.
		if (super.getContext() == null && !this.disableGetContextFix) {
			return null;
		} else {
			this.initializeDialogComponentContext();
			return this.componentContext;
		}
	}

	@NonNull
	@Override
	public final LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// Views inflated with this inflater see a context wrapping this fragment.
		return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
	}

	@Override
	public final void inject() {
		if (!this.injected) {
			this.injected = true;
			// The injector declares no members for this fragment.
			PermissionsDialogFragment_GeneratedInjector injector = (PermissionsDialogFragment_GeneratedInjector)this.generatedComponent();
			PermissionsDialogFragment fragment = (PermissionsDialogFragment)this;
		}

	}
}
