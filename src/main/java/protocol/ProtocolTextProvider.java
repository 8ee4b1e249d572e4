package protocol;

import app.permission.PermissionsMapping;

/**
 * The app's permission and agreement texts.
 */
public class ProtocolTextProvider extends PermissionsMapping.DefaultPermissionsMapping {
}
