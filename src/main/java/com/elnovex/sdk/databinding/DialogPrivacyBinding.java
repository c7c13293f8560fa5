/*
 * Wraps the dialog_privacy layout, which has two buttons, a main panel and a title and content
 * text view, so callers get typed fields instead of ID lookups. Both inflate overloads end in
 * bind. bind checks each required child and only builds the binding when all five are present,
 * otherwise it throws naming the missing one.
 */
package com.elnovex.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnovex.sdk.R;

public final class DialogPrivacyBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Button btnAgree;

    @NonNull
    public final Button btnDisagree;

    @NonNull
    public final ConstraintLayout dialogMainPanel;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvTitle;

    /**
     * Only reachable from bind, after every lookup has succeeded, so none of these fields is ever
     * null.
     */
    private DialogPrivacyBinding(@NonNull FrameLayout rootView, @NonNull Button btnAgree,
            @NonNull Button btnDisagree, @NonNull ConstraintLayout dialogMainPanel,
            @NonNull TextView tvContent, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnAgree = btnAgree;
        this.btnDisagree = btnDisagree;
        this.dialogMainPanel = dialogMainPanel;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, leaving the caller to place the root,
        // for example as dialog content.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is always false here so that inflate returns the layout root rather than the
        // parent. The manual addView below then attaches it when asked, and that call needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.dialog_privacy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPrivacyBinding bind(@NonNull View rootView) {
        int id;
        // Checks run in the order button, button, panel, content, title. The first null breaks out
        // with id still set to that view's ID.
        missingId: {
            id = R.id.btn_agree;
            Button btnAgree = ViewBindings.findChildViewById(rootView, id);
            if (btnAgree == null) {
                break missingId;
            }

            id = R.id.btn_disagree;
            Button btnDisagree = ViewBindings.findChildViewById(rootView, id);
            if (btnDisagree == null) {
                break missingId;
            }

            id = R.id.dialog_main_panel;
            ConstraintLayout dialogMainPanel = ViewBindings.findChildViewById(rootView, id);
            if (dialogMainPanel == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The layout root is cast to FrameLayout, so a different root type fails here with a
            // ClassCastException.
            return new DialogPrivacyBinding((FrameLayout) rootView, btnAgree, btnDisagree,
                    dialogMainPanel, tvContent, tvTitle);
        }
        // Reached only through a break. The numeric ID is resolved to its resource name so the
        // exception message says which view, such as tv_content, is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
