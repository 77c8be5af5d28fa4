/*
 * Invoked by PermissionsControl when the requested permissions are already granted or become
 * granted.
 */
package pt.LanreTra.drum.utils.permissions;

public interface OnRequestPermissions
{
	public void onPermissionGranted();
}
