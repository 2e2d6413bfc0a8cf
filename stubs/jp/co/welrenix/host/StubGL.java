// Stand-in for the device's OpenGL ES 1.x, which the Android host here lacks: every call does
// nothing and returns its type's default, except glGenTextures, which hands out new texture
// names. Nothing is drawn.
package jp.co.welrenix.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class StubGL {
    public static GL10 create() {
        final int[] lastName = { 0 };
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Only the int[] overload of glGenTextures gets names here; the IntBuffer overload
                // writes nothing, unlike OpenGL ES, which fills the buffer.
                if (method.getName().equals("glGenTextures") && args[1] instanceof int[]) {
                    int[] names = (int[]) args[1];
                    for (int i = 0; i < (Integer) args[0]; i++) {
                        names[(Integer) args[2] + i] = ++lastName[0];
                    }
                }
                Class<?> type = method.getReturnType();
                if (type == boolean.class) {
                    return false;
                }
                if (type == int.class) {
                    return 0;
                }
                return null;
            }
        });
    }
}
