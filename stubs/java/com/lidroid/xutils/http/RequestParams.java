/*
 * Stand-in for xUtils 2's RequestParams (not served here): holds a request's body.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

public class RequestParams {
    private HttpEntity bodyEntity;

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    /**
     * Returns only the entity given to setBodyEntity, or null before that, whereas xUtils also
     * builds one from added parameters.
     */
    public HttpEntity getEntity() {
        return bodyEntity;
    }
}
