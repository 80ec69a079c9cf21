/*
 * Stand-in for EasyPermissions 1.x/2.x (pub.devrel.easypermissions). No Maven registry serves those
 * versions for android.support (only 3.0.0, built on androidx), so the members the app calls are
 * written here.
 */
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method without parameters that EasyPermissions.onRequestPermissionsResult runs on the
 * receiver once every permission of the request with this code is granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {

    int value();
}
