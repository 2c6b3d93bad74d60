/*
 * Immutable record of one observed call: method text, tag, parameters, return value, permission,
 * and flags for disabling the stack and for upload. Events are created only by the nested Builder,
 * whose overloads turn arrays, objects and reflected Methods into strings. build() copies the
 * current values, so one builder can produce several events.
 */
package me.ele.privacycheck;

import java.lang.reflect.Method;

public class PrivacyEvent {
    private final String tag;
    private final String method;
    private final String parameters;
    private final String returns;
    private final String permission;
    private final boolean disableStack;
    private final boolean upload;

    /**
     * Takes method before tag, unlike the field order, so arguments must match by position.
     */
    private PrivacyEvent(String method, String tag, String parameters,
                         String returns, String permission, boolean disableStack, boolean upload) {
        this.tag = tag;
        this.method = method;
        this.parameters = parameters;
        this.returns = returns;
        this.permission = permission;
        this.disableStack = disableStack;
        this.upload = upload;
    }

    public String getTag() {
        return tag;
    }

    public String getMethod() {
        return method;
    }

    public String getParameters() {
        return parameters;
    }

    public String getReturns() {
        return returns;
    }

    public String getPermission() {
        return permission;
    }

    public boolean disableStack() {
        return disableStack;
    }

    public boolean isUpload() {
        return upload;
    }

    public static class Builder {

        private String methodValue;
        private String tagValue;
        private String paramsValue;
        private String returnsValue;
        private String permissionValue;
        /**
         * Both flags are false unless set, and unset strings reach the event as null.
         */
        private boolean disableStackFlag;
        private boolean uploadFlag;

        /**
         * With one String argument Java picks this constructor over the varargs one, so the tag is
         * stored unchanged.
         */
        public Builder(String tag) {
            tag(tag);
        }

        /**
         * Chosen for zero, two or more strings or a String array; the values go through
         * PrivacyUtils.toArrString.
         */
        public Builder(String... tag) {
            tag(tag);
        }

        public Builder method(String method) {
            this.methodValue = method;
            return this;
        }

        /**
         * Example: String.length() gives "int java.lang.String.length()". Class.getName uses
         * binary names for arrays, so a String[] parameter appears as "[Ljava.lang.String;".
         */
        public Builder method(Method method) {
            StringBuilder sb = new StringBuilder();
            sb.append(method.getReturnType().getName());
            sb.append(' ');
            sb.append(method.getDeclaringClass().getName());
            sb.append('.');
            sb.append(method.getName());
            sb.append('(');
            Class<?>[] params = method.getParameterTypes();
            // The first type has no separator and each later one gets ", ", so there is no
            // trailing comma.
            if (params.length > 0) {
                sb.append(params[0].getName());
                for (int i = 1; i < params.length; i++) {
                    sb.append(", ").append(params[i].getName());
                }
            }
            sb.append(')');
            methodValue = sb.toString();
            return this;
        }

        public Builder tag(String tag) {
            this.tagValue = tag;
            return this;
        }

        public Builder tag(String... tag) {
            this.tagValue = PrivacyUtils.toArrString(tag);
            return this;
        }

        public Builder params(String params) {
            this.paramsValue = params;
            return this;
        }

        /**
         * A single String argument picks params(String) instead; other single objects and several
         * values come here.
         */
        public Builder params(Object... params) {
            this.paramsValue = PrivacyUtils.toArrString(params);
            return this;
        }

        public Builder returns(String returns) {
            this.returnsValue = returns;
            return this;
        }

        /**
         * A null literal picks returns(String) and stores null, while a null Object variable comes
         * here and becomes the text "null".
         */
        public Builder returns(Object returns) {
            this.returnsValue = String.valueOf(returns);
            return this;
        }

        public Builder permission(String permission) {
            this.permissionValue = permission;
            return this;
        }

        public Builder permission(String... permission) {
            this.permissionValue = PrivacyUtils.toArrString(permission);
            return this;
        }

        public Builder upload(boolean upload) {
            this.uploadFlag = upload;
            return this;
        }

        public Builder disableStack(boolean disableStackFlag) {
            this.disableStackFlag = disableStackFlag;
            return this;
        }

        public PrivacyEvent build() {
            return new PrivacyEvent(methodValue, tagValue, paramsValue, returnsValue, permissionValue, disableStackFlag, uploadFlag);
        }

    }
}
