package pinch.nrcnext.glide;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Entry points that return the app's request manager type. Each casts the library result, so a
 * ClassCastException follows if another manager type comes back.
 */
public final class GlideApp {

    @NonNull
    public static NRCRequestManager withView(@NonNull View context) {
        return (NRCRequestManager) f.b.a.e_2.u(context);
    }

    @NonNull
    public static NRCRequestManager withFragment(@NonNull Fragment context) {
        return (NRCRequestManager) f.b.a.e_2.v(context);
    }

    @NonNull
    public static NRCRequestManager withFragmentActivity(@NonNull androidx.fragment.app.d_2 context) {
        return (NRCRequestManager) f.b.a.e_2.w(context);
    }

    @NonNull
    public static NRCRequestManager withContext(@NonNull Context context) {
        return (NRCRequestManager) f.b.a.e_2.t(context);
    }
}
