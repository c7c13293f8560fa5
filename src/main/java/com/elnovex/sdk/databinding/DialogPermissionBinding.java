/*
 * Wraps the dialog_permission layout so callers reach its two buttons, main panel, scroll view and
 * five text views through typed fields instead of repeated ID lookups. Callers either inflate the
 * layout here or pass an already inflated view to bind. Both paths end in bind, which checks every
 * required child before building the object. As a result, a binding only exists when all nine
 * views were found.
 */
package com.elnovex.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnovex.sdk.R;

public final class DialogPermissionBinding implements ViewBinding {
    /**
     * Exposed only through getRoot, which narrows the ViewBinding return type to FrameLayout so
     * callers need no cast.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Button btnAgree;

    @NonNull
    public final Button btnDisagree;

    @NonNull
    public final ConstraintLayout dialogMainPanel;

    @NonNull
    public final ScrollView svText;

    @NonNull
    public final TextView tvLocation1;

    @NonNull
    public final TextView tvLocation2;

    @NonNull
    public final TextView tvRecordAudio1;

    @NonNull
    public final TextView tvRecordAudio2;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private so that bind is the only way to create an instance, which is what lets every field
     * be treated as non-null.
     */
    private DialogPermissionBinding(@NonNull FrameLayout rootView, @NonNull Button btnAgree,
            @NonNull Button btnDisagree, @NonNull ConstraintLayout dialogMainPanel,
            @NonNull ScrollView svText, @NonNull TextView tvLocation1,
            @NonNull TextView tvLocation2, @NonNull TextView tvRecordAudio1,
            @NonNull TextView tvRecordAudio2, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnAgree = btnAgree;
        this.btnDisagree = btnDisagree;
        this.dialogMainPanel = dialogMainPanel;
        this.svText = svText;
        this.tvLocation1 = tvLocation1;
        this.tvLocation2 = tvLocation2;
        this.tvRecordAudio1 = tvRecordAudio1;
        this.tvRecordAudio2 = tvRecordAudio2;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPermissionBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a container, so it keeps
        // only what the dialog window gives it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPermissionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the inflater can build layout params for it, but attaching stays
        // false. Passing true would make inflate return the parent instead of the layout root.
        View root = inflater.inflate(R.layout.dialog_permission, parent, false);
        // Requires a non-null parent whenever attachToParent is true, because addView is called on
        // it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPermissionBinding bind(@NonNull View rootView) {
        // Always holds the ID currently being looked up, so after a break it names the first view
        // that was not found.
        int id;
        // Each failed lookup leaves the labeled block early and skips the return, so control falls
        // through to the error path. Lookups run in a fixed order and stop at the first missing
        // view.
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

            id = R.id.sv_text;
            ScrollView svText = ViewBindings.findChildViewById(rootView, id);
            if (svText == null) {
                break missingId;
            }

            id = R.id.tv_location1;
            TextView tvLocation1 = ViewBindings.findChildViewById(rootView, id);
            if (tvLocation1 == null) {
                break missingId;
            }

            id = R.id.tv_location2;
            TextView tvLocation2 = ViewBindings.findChildViewById(rootView, id);
            if (tvLocation2 == null) {
                break missingId;
            }

            id = R.id.tv_record_audio1;
            TextView tvRecordAudio1 = ViewBindings.findChildViewById(rootView, id);
            if (tvRecordAudio1 == null) {
                break missingId;
            }

            id = R.id.tv_record_audio2;
            TextView tvRecordAudio2 = ViewBindings.findChildViewById(rootView, id);
            if (tvRecordAudio2 == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root must itself be a FrameLayout, or this cast throws a ClassCastException even
            // though every child was found.
            return new DialogPermissionBinding((FrameLayout) rootView, btnAgree, btnDisagree,
                    dialogMainPanel, svText, tvLocation1, tvLocation2, tvRecordAudio1,
                    tvRecordAudio2, tvTitle);
        }
        // getResourceName turns the numeric ID into a readable name. For example, if btn_disagree
        // is missing, the message names that entry, typically in package:id/btn_disagree form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
