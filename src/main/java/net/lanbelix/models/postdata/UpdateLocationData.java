/*
 * Adds an Integer id to the fields of AddLocationData; the id stays null until setId runs.
 */
package net.lanbelix.models.postdata;

public class UpdateLocationData extends AddLocationData {

    private Integer id;

    public UpdateLocationData(String session) {
        super(session);
    }

    public int getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }


}
