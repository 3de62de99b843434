/*
 * Inflates activity_userinfo without a parent and looks up tvToolbar and layoutUserMobile once, so
 * callers read these views as fields.
 */
package com.quarorix.recovery.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quarorix.recovery.R;

/** The view binding of res/layout/activity_userinfo.xml, written by hand: no generator runs here. */
public final class ActivityUserinfoBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvToolbar;
    public final LinearLayout layoutUserMobile;

    private ActivityUserinfoBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById gives null if the layout lacks the id, and the field then stays null.
        this.tvToolbar = rootView.findViewById(R.id.tvToolbar);
        this.layoutUserMobile = rootView.findViewById(R.id.layoutUserMobile);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityUserinfoBinding inflate(LayoutInflater inflater) {
        // The layout's root must be a LinearLayout or the cast fails. With no parent, the root's
        // layout parameters from the XML are not applied.
        return new ActivityUserinfoBinding((LinearLayout) inflater.inflate(R.layout.activity_userinfo, null, false));
    }
}
