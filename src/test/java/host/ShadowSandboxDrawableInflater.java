package host;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part that Robolectric leaves out: a device's resources load the drawables named by class in
 * framework XML (e.g. the spinner of every ProgressBar) with the framework's own class loader. Here Resources
 * hands the JVM's system class loader, which finds the un-instrumented android-all jar of the class path, so the
 * class is "not a Drawable"; the inflater gets the framework's loader instead.
 */
@Implements(DrawableInflater.class)
public class ShadowSandboxDrawableInflater {

    @RealObject
    private DrawableInflater realInflater;

    @Implementation
    protected void __constructor__(Resources res, ClassLoader classLoader) {
        Shadow.invokeConstructor(DrawableInflater.class, realInflater,
                ClassParameter.from(Resources.class, res),
                ClassParameter.from(ClassLoader.class, DrawableInflater.class.getClassLoader()));
    }
}
