/*
 * Builds an about screen whose text fields start blank and are filled only after a server reply.
 * Each time the fragment starts, it asks RequestManager for the about info. On success, the fields
 * are filled from that reply, the installed package's version name and a fixed website link. Views
 * are looked up once in onCreateView and kept in fields that setData later writes.
 */
package net.lanbelix.ui.fragment;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.lanbelix.R;
import net.lanbelix.http.RequestManager;
import net.lanbelix.http.handler.AboutUsHandler;
import net.lanbelix.models.responses.AboutInfo;
import net.lanbelix.utils.AppUtils;

public class AboutUsFragment extends SideMenuBarFragment {

    private TextView appVersion;
    private TextView appDev;
    private TextView desktop;
    private TextView contentInfo;
    private TextView website;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentAboutUsView = inflater.inflate(R.layout.fragment_about_us, null);

        appVersion = (TextView) fragmentAboutUsView.findViewById(R.id.app_version);
        // Each field is cleared so that placeholder layout text never shows while the request is
        // pending.
        appVersion.setText("");

        appDev = (TextView) fragmentAboutUsView.findViewById(R.id.app_dev);
        appDev.setText("");

        desktop = (TextView) fragmentAboutUsView.findViewById(R.id.desktop_version);
        desktop.setText("");

        contentInfo = (TextView) fragmentAboutUsView.findViewById(R.id.content);
        contentInfo.setText("");

        website = (TextView) fragmentAboutUsView.findViewById(R.id.website);
        website.setText("");

        return fragmentAboutUsView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The request runs in onStart rather than onCreateView, so it is sent again every time the
        // fragment becomes visible.
        loadData();
    }

    @Override
    protected int getTitle() {
        return R.string.about_us_title_caps;
    }

    private void loadData() {
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.getAboutInfo(host, new AboutUsHandler(host, host) {

            @Override
            protected void onSuccess(AboutInfo data) {
                // Only the success path fills the views, so the fields stay blank if the request
                // fails.
                setData(data);
            }
        });
    }

    private void setData(AboutInfo data) {
        appVersion.setText(getAppVersion());
        appDev.setText(data.getAppDeveloper());
        desktop.setText(data.getDesktopVersion());
        // Line breaks are dropped rather than turned into spaces, so "a\nb" is shown as "ab".
        contentInfo.setText(data.getDesktopVersionContent().replace("\n", ""));
        initWebsite();
    }

    /**
     * Returns the versionName of this app's own package, or an empty string if the lookup throws.
     */
    private String getAppVersion() {
        String packName = host.getPackageName();
        PackageManager packageManager = host.getPackageManager();
        String version = "";
        try {
            version = packageManager.getPackageInfo(packName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // unknown package: leave the version empty
        }
        return version;
    }

    private void initWebsite() {
        // The link text and click handler are set only after a successful load, so the website row
        // stays blank and inert until then.
        website.setText("SAMPLESITE.EXAMPLE");
        website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openBrowser(getContext(), Uri.parse("https://www.samplesite.example"));
            }
        });
    }
}
