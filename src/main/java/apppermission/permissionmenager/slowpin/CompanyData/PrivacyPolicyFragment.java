/*
 * Shows the privacy policy page, loaded from PrefsHelper.privacyPolicyUrl, in a WebView with
 * JavaScript enabled. A modal progress dialog covers the screen until onPageFinished dismisses it.
 * Load errors appear in an alert dialog that is built once and reused.
 */
package apppermission.permissionmenager.slowpin.CompanyData;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import apppermission.permissionmenager.slowpin.R;

public class PrivacyPolicyFragment extends Fragment {

    private WebView webView;
    public ProgressDialog progressDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.slowpin_privacy_policy, container, false);
        webView = (WebView) v.findViewById(R.id.privacy_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        // The dialog is shown before loading starts. onPageFinished can fire more than once, for
        // example after following a link, which is why it checks isShowing before dismissing.
        progressDialog = ProgressDialog.show(getActivity(), "Please Wait...", "Loading...");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Every link opens inside this same WebView rather than being passed to another
                // app. Returning true tells the WebView that the navigation has been handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onReceivedError(WebView view,int errorCode,String description,String failingUrl)
            {
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                // The button's listener does nothing, so clicking OK simply closes the dialog.
                alertDialog.setButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        return;
                    }
                });
                alertDialog.show();
            }
        });
        webView.loadUrl(PrefsHelper.privacyPolicyUrl);

        return v;
    }

}
