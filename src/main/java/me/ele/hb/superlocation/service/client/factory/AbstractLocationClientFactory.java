/*
 * Abstract factory whose subclasses turn a Context into one kind of ILocationClient, with the kind
 * fixed by the type parameter P.
 */
package me.ele.hb.superlocation.service.client.factory;

import android.content.Context;

import me.ele.hb.superlocation.service.client.ILocationClient;

public abstract class AbstractLocationClientFactory<P extends ILocationClient> {

  public abstract P createClient(Context context);
}
