/*
 * Routes each Command to the Executor2 registered for its class or its nearest registered
 * superclass, and reports failures to an optional ExecuteListener. Builder.addExecutor reads the
 * command type that an executor declares in its Executor2 type argument and stores the executor
 * under that class name. build then hands the map to a new instance. start and release fan out to
 * every executor. execute returns true on every path, so callers learn the outcome only through
 * the listener.
 */
package com.mivaro.voicecontroller.command.chat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.voicecontroller.command.Command;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CommandExecutor {

    /**
     * Keyed by fully qualified command class name and filled only by Builder.build, so an instance
     * made with the plain constructor fails every command with "no executor supported".
     */
    private Map<String, Executor2> executors = new HashMap<>();

    public boolean execute(Command command, @Nullable ExecuteListener listener) {
        if (command == null) {
            LogUtils.debug("Execute command failed, command is null.");
            if (listener != null) {
                listener.onFailure(null);
            }
            return true;
        }
        Executor2 executor2 = null;
        // 沿类层级向上查找已注册的执行器
        for (Class current = command.getClass(); !current.getName().equals(Object.class.getName());
             current = current.getSuperclass()) {
            // Only superclasses are walked, not interfaces, and the nearest registered class wins
            // before Object is reached.
            if ((executor2 = executors.get(current.getName())) != null) {
                break;
            }
        }
        if (executor2 == null) {
            LogUtils.debug("Execute command failed, no executor supported.");
            if (listener != null) {
                listener.onFailure(command);
            }
            return true;
        }
        // A false result from the chosen executor becomes onFailure here. This class never calls
        // onSuccess, so success callbacks are left to the executor.
        if (!executor2.execute(command, listener)) {
            if (listener != null) {
                listener.onFailure(command);
            }
        }
        return true;
    }

    /**
     * Iteration follows HashMap order, which is unspecified. execute does not check whether start
     * has run.
     */
    public void start() {
        Collection<Executor2> values = executors.values();
        for (Executor2 executor2 : values) {
            executor2.init();
        }
    }

    public void release() {
        Collection<Executor2> values = executors.values();
        for (Executor2 executor2 : values) {
            executor2.release();
        }
    }

    public static final class Builder {

        private Map<String, Executor2> executors = new HashMap<>();

        /**
         * Starting at the executor's runtime class and climbing, this takes the first directly
         * declared parameterized interface whose text contains Executor2's full name. An anonymous
         * subclass of DeviceControlExecutor declares none itself, so the walk reaches
         * DeviceControlExecutor and finds Executor2<DeviceControlCommand>.
         */
        public Builder addExecutor(@NonNull Executor2 executor2) {
            Class current = executor2.getClass();
            Type type = null;
            // 查找实现 Executor2 时声明的泛型参数，其类名作为注册的key
            while (current != null && !current.getName().equals(Object.class.getName())) {
                Type[] genericInterfaces = current.getGenericInterfaces();
                for (Type genericInterface : genericInterfaces) {
                    if (genericInterface instanceof ParameterizedType) {
                        if (genericInterface.toString().contains(Executor2.class.getName())) {
                            type = genericInterface;
                            break;
                        }
                    }
                }
                if (type != null) {
                    break;
                }
                current = current.getSuperclass();
            }
            if (type == null) {
                throw new IllegalArgumentException("Cannot obtain parameterized type of param "
                        + executor2.getClass().getName());
            }
            Type type2 = ((ParameterizedType) type).getActualTypeArguments()[0];
            Class rawType;
            // A parameterized argument such as PlayAudioCommand<? extends AudioInfo> is reduced to
            // its raw class, and a type variable or wildcard is rejected.
            if (type2 instanceof Class) {
                rawType = (Class) type2;
            } else if (type2 instanceof ParameterizedType) {
                rawType = (Class) ((ParameterizedType) type2).getRawType();
            } else {
                throw new IllegalArgumentException("Cannot parse command type of executor "
                        + executor2.getClass().getName());
            }
            LogUtils.debug("Add " + executor2.getClass().getSimpleName() + " with key \""
                    + rawType.getName() + "\"");
            // Registering a second executor for the same command class replaces the first.
            executors.put(rawType.getName(), executor2);
            return this;
        }

        public CommandExecutor build() {
            CommandExecutor commandExecutor = new CommandExecutor();
            // The built instance shares the builder's own map, so later addExecutor calls on this
            // builder change it too.
            commandExecutor.executors = this.executors;
            return commandExecutor;
        }
    }
}
