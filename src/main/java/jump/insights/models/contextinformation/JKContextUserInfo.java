/*
 * Groups a user's id, country, birth date and sex for context payloads. The birth date is kept as
 * a String, so no date format is parsed or checked here, and the values come only through the
 * constructor.
 */
package jump.insights.models.contextinformation;

public class JKContextUserInfo {
    private String id;
    private String country;
    private String birthDate;
    private JKUserSex sex;

    public JKContextUserInfo(String id, String country, String birthDate, JKUserSex sex) {
        this.id = id;
        this.country = country;
        this.birthDate = birthDate;
        this.sex = sex;
    }

    public JKUserSex getSex() {
        return sex;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getCountry() {
        return country;
    }

    public String getId() {
        return id;
    }
}
