// Stand-in for the PermissionsManager library class: the app only declares a field of this type.
package com.kongqw.permissionslibrary;

public class PermissionsManager {
}
