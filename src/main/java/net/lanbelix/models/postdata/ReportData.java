/*
 * Carries a report's type, a short description and a long description, together with the session
 * passed to the AuthPostData superclass.
 */
package net.lanbelix.models.postdata;

public class ReportData extends AuthPostData {

    private String report_type;
    private String description_short;
    private String description_long;

    public ReportData(String session, String report_type, String description_short, String description_long) {
        super(session);

        this.report_type = report_type;
        this.description_short = description_short;
        this.description_long = description_long;
    }
}
