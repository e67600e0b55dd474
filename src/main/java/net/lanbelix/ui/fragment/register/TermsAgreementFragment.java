/*
 * Shows the terms of use, loading the text from the server each time the fragment resumes. The
 * reply converts the plain-text line breaks to HTML and renders the result in the terms view.
 */
package net.lanbelix.ui.fragment.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.TermsOfUseTextHandler;
import net.lanbelix.models.responses.TermsOfUse;

public class TermsAgreementFragment extends RegisterFragment implements View.OnClickListener {

    /**
     * Kept so the asynchronous reply can find the terms view after onCreateView has returned.
     */
    private View root;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_terms_agreement, null);
        ((TextView) root.findViewById(R.id.title)).setText(R.string.terms_of_use);
        View back = root.findViewById(R.id.back_btn);
        back.setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here instead of in onCreateView fetches the text again every time the screen
        // comes back to the foreground.
        getTermsText();
    }

    private void getTermsText() {
        final RequestManager rm = RequestManager.getInstance();
        rm.getTermsOfUseText(host, new TermsOfUseTextHandler(host, host) {
            @Override
            protected void onSuccess(TermsOfUse termsOfUse) {
                setTermsText(termsOfUse.terms);
            }
        });
    }

    private void setTermsText(String termsText) {
        // Html.fromHtml treats newlines as ordinary whitespace, so each \n becomes <br/> to keep
        // the line breaks, and \r is dropped first so CRLF text gives one break per line.
        Spanned html = Html.fromHtml(termsText
                .replace("\r", "")
                .replace("\n", "<br/>"));
        TextView terms = (TextView) root.findViewById(R.id.terms);
        terms.setText(html);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                host.getFragmentManager().popBackStackImmediate();
                break;
        }
    }
}
