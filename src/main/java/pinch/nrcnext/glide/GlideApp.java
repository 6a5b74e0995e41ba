/*
 * Gives callers an NRCRequestManager for a View, Fragment, FragmentActivity or Context by asking
 * Glide for its request manager and casting it. Each cast throws ClassCastException if Glide
 * returns another RequestManager type.
 */
package pinch.nrcnext.glide;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public final class GlideApp {

    @NonNull
    public static NRCRequestManager with(@NonNull View context) {
        // Glide ties the returned manager to the lifecycle of the fragment or activity that holds
        // the view.
        return (NRCRequestManager) com.bumptech.glide.Glide.with(context);
    }

    @NonNull
    public static NRCRequestManager withFragment(@NonNull Fragment context) {
        return (NRCRequestManager) com.bumptech.glide.Glide.with(context);
    }

    @NonNull
    public static NRCRequestManager withFragmentActivity(@NonNull androidx.fragment.app.FragmentActivity context) {
        return (NRCRequestManager) com.bumptech.glide.Glide.with(context);
    }

    @NonNull
    public static NRCRequestManager with(@NonNull Context context) {
        return (NRCRequestManager) com.bumptech.glide.Glide.with(context);
    }
}
