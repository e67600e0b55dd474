/*
 * Response holding three text values: app_developer, desktop_version and desktop_version_content.
 * Here the getters use camel case and the setters keep the snake_case field names.
 */
package net.lanbelix.models.responses;

public class AboutInfo extends Response {

    private String app_developer;
    private String desktop_version;
    private String desktop_version_content;

    public String getAppDeveloper() {
        return app_developer;
    }

    public void setApp_developer(String app_developer) {
        this.app_developer = app_developer;
    }

    public String getDesktopVersion() {
        return desktop_version;
    }

    public void setDesktop_version(String desktop_version) {
        this.desktop_version = desktop_version;
    }

    public String getDesktopVersionContent() {
        return desktop_version_content;
    }

    public void setDesktop_version_content(String desktop_version_content) {
        this.desktop_version_content = desktop_version_content;
    }
}
