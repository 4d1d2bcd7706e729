/*
 * Holds four application descriptors (OS version, name, environment and version), passed in once
 * through the constructor and read back through getters, with no logic of its own.
 */
package jump.insights.models.contextinformation;

public class JKApplicationMetadata {

	/**
	 * No setters exist, so the values given to the constructor stay for the object's life; nothing
	 * checks them, so any of them may be null.
	 */
	private String osVersion;
	private String name;
	private String environment;
	private String version;

	// =============================================================================
	// MARK: Constructor
	// =============================================================================

	public JKApplicationMetadata(String osVersion, String name, String environment, String version) {
		this.osVersion = osVersion;
		this.name = name;
		this.environment = environment;
		this.version = version;
	}

	// =============================================================================
	// MARK: Getters
	// =============================================================================

	public String getOsVersion() {
		return osVersion;
	}

	public String getName() {
		return name;
	}

	public String getEnvironment() {
		return environment;
	}

	public String getVersion() {
		return version;
	}
}
