package app.permission;

public interface ProtocolTextSource {

    /**
     * Builds a permission's purpose text from its name.
     */
    String formatContent(String permission);

    String formatTitle(String permission);

    String getAgreementUrl();

    String getAgreementTitle();

    String getTitleText(String permission);

}
