// Stand-in for the device's OpenGL ES 2.0 driver: tests only. Robolectric has no GPU, so GL calls do
// nothing, except that objects get fresh ids, shaders compile and programs link, and the version
// asked for is "OpenGL ES 2.0". Textures are still decoded by libGDX's own code, with real sizes.
package device;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class DeviceGL {
    private static int nextId = 1;

    private DeviceGL() {
    }

    public static GL10 gl10() {
        return make(GL10.class);
    }

    public static GL20 gl20() {
        return make(GL20.class);
    }

    private static <T> T make(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            String name = method.getName();
            Class<?> result = method.getReturnType();
            if (method.getDeclaringClass() == Object.class) {
                return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "DeviceGL";
            }
            if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                    && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)) {
                ((IntBuffer) args[2]).put(0, 1);
            }
            if (name.startsWith("glCreate") || name.startsWith("glGen") && result == int.class) {
                return nextId++;
            }
            // Every String query gets this text, including vendor, extensions and info logs, where
            // a real driver answers each one separately.
            if (result == String.class) return "OpenGL ES 2.0";
            if (result == int.class) return 0;
            if (result == boolean.class) return false;
            return null;
        }));
    }
}
