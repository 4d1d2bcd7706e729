/*
 * Describes the current user for analytics as an anonymous, registered or mvpd type, with id,
 * country, birth date, sex, profile and operator fields that may be null. Construction rejects a
 * registered user without an id, and anonymousInstance builds the anonymous case with every other
 * field null.
 */
package jump.insights.models.contextinformation;

import com.google.gson.annotations.Expose;

public class JKUserInfo {

	private JKUserType userType;
	private String userId;
	private String userCountry;
	private String userBirthDate;
	private JKUserSex userSex;
	private String userProfileId;
	@Expose
	private String userOperator;

	/**
	 * With ANONYMOUS, the constructor's check cannot fire, so this returns an instance whose other
	 * fields are all null; the null return is reached only if the constructor throws.
	 */
	public static JKUserInfo anonymousInstance() {
		try {
			return new JKUserInfo(JKUserType.ANONYMOUS, null, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public JKUserInfo(JKUserType type, String userId,
	                  String userCountry, String userBirthDate, JKUserSex userSex, String userProfileId) throws Exception {
		// Only REGISTERED requires an id; ANONYMOUS and MVPD both accept a null userId.
		if (type == JKUserType.REGISTERED && userId == null)
			throw new Exception("User type mismatch");

		this.userType = type;
		this.userId = userId;
		this.userCountry = userCountry;
		this.userBirthDate = userBirthDate;
		this.userSex = userSex;
		this.userProfileId = userProfileId;

	}

	/**
	 * Same as the six-argument form, which leaves userOperator null, but this one also sets the
	 * operator.
	 */
	public JKUserInfo(JKUserType type, String userId,
	                  String userCountry, String userBirthDate, JKUserSex userSex, String userProfileId, String userOperator) throws Exception {
		if (type == JKUserType.REGISTERED && userId == null)
			throw new Exception("User type mismatch");

		this.userType = type;
		this.userId = userId;
		this.userCountry = userCountry;
		this.userBirthDate = userBirthDate;
		this.userSex = userSex;
		this.userProfileId = userProfileId;
		this.userOperator = userOperator;

	}

	// =============================================================================
	// MARK: Getters
	// =============================================================================

	public JKUserType getUserType() {
		return userType;
	}

	public String getUserID() {
		return userId;
	}

	public String getUserCountry() {
		return userCountry;
	}

	public String getUserBirthDate() {
		return userBirthDate;
	}

	public JKUserSex getUserSex() {
		return userSex;
	}

	public String getUserProfileId() {
		return userProfileId;
	}

	public String getUserOperator() {
		return userOperator;
	}
}
