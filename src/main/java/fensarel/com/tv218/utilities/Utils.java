/*
 * Static helpers for one app-wide loading dialog, a network check, a context fallback and a bold
 * typeface. showProccessDialog builds a dialog around an inflated loading indicator and stores
 * both in static fields. dismissProccessDialog hides the dialog and clears both fields, and
 * isProgressShowing only checks whether the dialog field is set. Show and dismiss calls must pair,
 * since a second show replaces the stored references.
 */
package fensarel.com.tv218.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;

import com.wang.avi.AVLoadingIndicatorView;

import fensarel.com.tv218.R;
import fensarel.com.tv218.application.MyApplication;

public class Utils {
    private static AVLoadingIndicatorView avLoadingIndicatorView;
    public static AlertDialog loading_view = null;

    public static void showProccessDialog(Context context, Activity activity) {

        // A null context falls back to the application context, but the activity must be non-null
        // to get the inflater.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getAppContext(context));
        LayoutInflater layoutMenuInflater = activity.getLayoutInflater();
        View pro_dialog = layoutMenuInflater.inflate(R.layout.avi_progressbar, null);
        avLoadingIndicatorView = pro_dialog.findViewById(R.id.avi);
        dialogBuilder.setView(pro_dialog);
        loading_view = dialogBuilder.create();
        // The transparent window background leaves only the indicator layout visible, and
        // setCancelable(false) stops back presses from closing it.
        loading_view.getWindow().setBackgroundDrawableResource(R.color.transparent);
        loading_view.setCancelable(false);
        loading_view.show();
        avLoadingIndicatorView.show();
    }

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // This is true while still connecting, and false when there is no active network at all.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        return isConnected;
    }

    public static void dismissProccessDialog() {
        // If nothing was shown, the null fields throw a NullPointerException, which is caught and
        // printed here.
        try {
            avLoadingIndicatorView.hide();
            loading_view.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clearing the fields makes isProgressShowing return false, even when dismiss failed,
            // and lets go of the dialog's views.
            loading_view = null;
            avLoadingIndicatorView = null;
        }
    }

    public static boolean isProgressShowing() {

        // The result reflects only whether the field is set, not whether the dialog is actually
        // visible on screen.
        boolean ret = true;
        try {
            if (loading_view == null) {
                ret = false;

            }
        } catch (Exception e) {

        }
        return ret;
    }

    public static Context getAppContext(Context context) {
        if (context == null) {
            return MyApplication.getAppContext();
        }
        return context;
    }

    public static Typeface SetTFace(Context context){
        // Each call loads the font from assets again, because nothing is cached.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "STC-Bold.ttf");
        return  font;
    }
}
