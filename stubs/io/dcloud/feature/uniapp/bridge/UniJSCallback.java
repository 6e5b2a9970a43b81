package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app host's callback to JavaScript: the host passes each answer on.
 */
public interface UniJSCallback {

    void invoke(Object data);
}
