/*
 * Supplies per-permission texts by permission name, plus the agreement and privacy policy urls.
 */
package app.permission;

public interface ProtocolTextSource {

    String formatContent(String permission);

    String formatTitle(String permission);

    String getAgreementUrl();

    String getPrivacyPolicyUrl();

    String getTitleText(String permission);

}
