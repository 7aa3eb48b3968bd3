/*
 * Part of the platform stand-in: plays the platform's part for one script. It loads a world file into the
 * stand-in, creates the script class by name and calls its entry method the way the platform does
 * (evaluate, eval, evalReturnObject, or shouldSelect for every bundle of the current bundle's BO), or, for
 * Class#method, a public static method whose parameters it fills with the evaluator, the bundle proxy, the
 * user proxy, the user, or the further command-line arguments. The system property bundle picks another
 * current bundle (tracking number) than the world's. It prints the result, then what was recorded.
 *
 * Usage: RunScript <world.json> <script class>[#method][+<next script>...] [string arguments...]
 * Scripts joined by + run one after the other on the same world, as the platform runs a trigger and then
 * the default values that read what it loaded.
 */
package standin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.expression.AbstractJavaExpression;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.fq.UserProxy;
import com.nortano.mcp.AbstractJavaMCPEvaluationExpression;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.wf.BundleImpl;
import com.nortano.wf.BundleLogic;
import com.nortano.wf.BundleProxy;

public class RunScript {
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Usage: RunScript <world.json> <script class>[#method] [arguments...]");
            System.exit(2);
        }
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.WARN);
        World.load(new File(args[0]));
        String[] rest = new String[args.length - 2];
        System.arraycopy(args, 2, rest, 0, rest.length);
        try {
            for (String script : args[1].split("\\+")) {
                System.out.println("result: " + run(script, rest));
            }
        } catch (ClassNotFoundException e) {
            System.err.println("error: no script class " + e.getMessage());
            System.exit(2);
        } catch (InvocationTargetException e) {
            System.err.println("error: the script failed: " + e.getCause());
            for (Throwable t = e.getCause().getCause(); t != null; t = t.getCause()) {
                System.err.println("  caused by: " + t);
            }
            System.exit(1);
        }
        for (String event : World.events) {
            System.out.println(event);
        }
    }

    public static ComponentEvaluator evaluator() {
        return new ComponentEvaluator(World.bundle, World.user, World.component, World.instance, World.extra);
    }

    /** Runs a script on the loaded world and answers its result. */
    public static Object run(String script, String... args) throws Exception {
        String[] name = script.split("#");
        Class<?> type = Class.forName(name[0]);
        if (name.length == 2) {
            return callStatic(type, name[1], args);
        }
        Object instance = type.getDeclaredConstructor().newInstance();
        try {
            if (instance instanceof AbstractJavaExpression) {
                return ((AbstractJavaExpression) instance).evaluate(new Evaluator(proxy(World.bundle), World.user, World.extra));
            }
            if (instance instanceof AbstractJavaMCPEvaluationExpression) {
                return ((AbstractJavaMCPEvaluationExpression) instance).eval(evaluator());
            }
            if (instance instanceof AbstractJavaReturnObjectMCPExpression) {
                return ((AbstractJavaReturnObjectMCPExpression) instance).evalReturnObject(evaluator());
            }
        } catch (Exception e) {
            throw new InvocationTargetException(e);
        }
        if (instance instanceof BundleLogic) {
            List<Integer> selected = new ArrayList<Integer>();
            for (BundleImpl b : World.bundles) {
                if (World.bundle == null || b.getDefinitionName().equals(World.bundle.getDefinitionName())) {
                    if (((BundleLogic) instance).shouldSelect(new Evaluator(proxy(b), World.user, World.extra))) {
                        selected.add(b.getTrackingNumber());
                    }
                }
            }
            return "selected " + selected;
        }
        throw new IllegalArgumentException(script + " is no script: it has no entry method the platform calls");
    }

    private static BundleProxy proxy(BundleImpl b) {
        return b == null ? null : new BundleProxy(b, World.user);
    }

    /** Of the overloads, the one with the most parameters is called, as the platform's configuration names the fullest form. */
    private static Object callStatic(Class<?> type, String methodName, String[] args) throws Exception {
        Method method = null;
        for (Method m : type.getMethods()) {
            if (m.getName().equals(methodName) && (method == null || m.getParameterTypes().length > method.getParameterTypes().length)) {
                method = m;
            }
        }
        if (method == null) {
            throw new NoSuchMethodException(type.getName() + "#" + methodName);
        }
        Object[] values = new Object[method.getParameterTypes().length];
        int next = 0;
        for (int i = 0; i < values.length; i++) {
            Class<?> p = method.getParameterTypes()[i];
            values[i] = p.isAssignableFrom(ComponentEvaluator.class) && FQNodeEvaluator.class.isAssignableFrom(p) ? evaluator()
                    : p == BundleProxy.class ? proxy(World.bundle)
                    : p == UserProxy.class ? new UserProxy(World.user)
                    : p == UserEntity.class ? World.user
                    : args[next++];
        }
        return method.invoke(null, values);
    }
}
