/*
 * Routes each command to one executor registered under a class name. Builder reads the type
 * argument each executor declares for ICommandExecutor and stores the executor under that class's
 * name. build hands the map to a new CommandExecutors. execute then looks up the command's own
 * class, or its nearest superclass, and calls the executor found. init and release forward to
 * every registered executor in HashMap order.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.voicecontroller.command.Command;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * description: 语音命令的执行器
 */
public class CommandExecutors {
    private Map<String, ICommandExecutor> mExecutors = new HashMap<>();

    /**
     * 命令执行
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    public boolean execute(Command command, @Nullable CommandExecuteListener listener) {
        // 将命令分发给已注册的第一个命令执行器执行
        ICommandExecutor executor = null;
        // A null command reaches no executor; the listener gets onFailed(null) instead.
        if (command == null) {
            LogUtils.debug("Execute command failed, command is null.");
            if (listener != null) {
                listener.onFailed(null);
            }
            return true;
        }
        Class<?> type = command.getClass();
        // Walks from the command's class up through its superclasses, stopping before Object, so
        // the most specific registered class wins. For example, a command of class B that extends
        // A, with only A registered, is matched on the second step. Interfaces of the command are
        // not searched.
        while (!type.getName().equals(Object.class.getName())) {
            executor = mExecutors.get(type.getName());
            // 如果找到了命令执行器
            if (executor != null) {
                break;
            }
            // 如果没有找到，则向当前类的父类类型查找匹配的执行器
            type = type.getSuperclass();
        }
        if (executor == null) {
            LogUtils.debug("Execute command failed, no executor supported.");
            if (listener != null) {
                listener.onFailed(command);
            }
            return true;
        }
        // A false result from the executor becomes onFailed for the listener; success callbacks
        // are left to the executor. Every path of this method returns true.
        if (!executor.execute(command, listener)) {
            if (listener != null) {
                listener.onFailed(command);
            }
        }
        return true;
    }

    /**
     * 初始化所有已注册的命令执行器，与{@link #release()}方法配合使用
     */
    public void init() {
        for (ICommandExecutor executor : mExecutors.values()) {
            executor.init();
        }
    }

    /**
     * 释放所有已注册的命令执行器，与{@link #init()}方法配合使用
     */
    public void release() {
        for (ICommandExecutor executor : mExecutors.values()) {
            executor.release();
        }
    }

    public static final class Builder {
        private Map<String, ICommandExecutor> executors = new HashMap<>();

        public Builder addCommandExecutor(@NonNull ICommandExecutor executor) {
            Type type = null;
            // Checks the executor's class and then each superclass for a directly declared
            // parameterized interface that names ICommandExecutor. For example, a subclass of
            // EditReminderCommandExecutor finds ICommandExecutor<EditReminderCommand> on its
            // parent. It is then keyed "com.mivaro.voicecontroller.command.EditReminderCommand".
            Class<?> callbackType = executor.getClass();
            while (!callbackType.getName().equals(Object.class.getName())) {
                Type[] genericTypes = callbackType.getGenericInterfaces();
                for (Type genericType : genericTypes) {
                    if (genericType instanceof ParameterizedType &&
                            genericType.toString().contains(ICommandExecutor.class.getName())) {
                        type = genericType;
                        break;
                    }
                }
                if (type != null) {
                    break;
                }
                callbackType = callbackType.getSuperclass();
            }
            if (type == null) {
                throw new IllegalArgumentException("Cannot obtain parameterized type of param " +
                        executor);
            }
            Class<?> genericType = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
            LogUtils.debug("Add " + executor.getClass().getSimpleName() + " with key \""
                    + genericType.getName() + "\"");
            // A second executor for the same command class replaces the first.
            executors.put(genericType.getName(), executor);
            return this;
        }

        public CommandExecutors build() {
            CommandExecutors executors = new CommandExecutors();
            // The built instance uses the builder's own map, so executors added to this builder
            // later are also seen by it.
            executors.mExecutors = this.executors;
            return executors;
        }
    }
}
