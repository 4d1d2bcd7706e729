package jump.insights.models.api;

/**
 * SDK identity. Both constructors set the same version; only ecosystem varies.
 */
public class JKInfo {
    public String ecosystem;
    public String version;

    public JKInfo() { // default is android. any other value needs to be set manually
        this.ecosystem = "android";
        this.version = "2.6.5";
    }

    public JKInfo(String ecosystem) {
        this.ecosystem = ecosystem;
        this.version = "2.6.5";
    }
}
