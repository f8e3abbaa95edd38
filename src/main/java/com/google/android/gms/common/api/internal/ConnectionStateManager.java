/*
 * Tracks a client's connection lifecycle by sending each call to a replaceable state object:
 * disconnected, connecting or connected. Connection callbacks (suspension, per-API state changes,
 * bundles) take the shared lock before reaching the current state. Each transition runs under that
 * lock: it swaps in a new state, calls begin on it, then signals every thread waiting on the
 * condition made from the lock. Errors and state tasks are posted as messages to a handler on the
 * given looper, so they are handled on that looper's thread.
 */
package com.google.android.gms.common.api.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import api.ApiCallback;
import api.ClientResult;

import common.ClientOptions;
import common.ConnectResult;

import proxy.ProxyClient;
import proxy.ProxyOptions;

import settings.ClientSettings;

// Holds one of three states: disconnected, connecting or connected
public final class ConnectionStateManager
	implements ClientHost.ClientListener,ClientHost.ClientCallbacks{

	int counter;
	// Lock to be acquired for any mutex operation
	final Lock lock;
	/**
	 * Connection results keyed by API key; onConnected empties this map once the current state
	 * reports itself connected.
	 */
	final Map<ApiCallback.Key<?>,ConnectResult> connectResults = new HashMap<>();
	private final Context context;
	private final ClientOptions clientOptions;
	final Map<ApiCallback.Key<?>,ApiCallback.ResultHolder> services;
	private final ClientSettings clientSettings;

	private final Map<ApiCallback<?>, Boolean> apis;
	private final ApiCallback.BaseProxyFactory<? extends ProxyClient,ProxyOptions> factory;
	final ClientHost.HostCallbacks hostCallbacks;

	private final ClientHandler handler;
	// Conditional to await upon
	private final Condition flags;
	/**
	 * Notified through onDisconnected when disconnectState moves the manager into the connected
	 * state.
	 */
	final ClientRunner wakeLock;
	//Holds the state of ConnectionStateManager
	volatile ClientHost.ConnectionState state;
	/**
	 * Result of the most recent failure, set by onFailure; stays null until a failure happens.
	 */
	private ConnectResult connectionResult = null;

	public ConnectionStateManager(Context context,ClientRunner wakeLock,Lock lock,Looper looper,ClientOptions clientOptions,
		Map<ApiCallback.Key<?>,ApiCallback.ResultHolder> services,ClientSettings clientSettings,Map<ApiCallback<?>,Boolean> apis,ApiCallback.BaseProxyFactory<? extends ProxyClient,ProxyOptions> factory,
		ArrayList<ClientHost.BoundClient> listenerArrayList ,ClientHost.HostCallbacks flag){
		this.context = context;
		this.lock = lock;
		this.clientOptions = clientOptions;
		this.services = services;
		this.apis = apis;
		this.hostCallbacks = flag;
		this.clientSettings = clientSettings;
		this.factory = factory;
		this.wakeLock = wakeLock;
		int size = listenerArrayList.size();
		int i = 0;
		// Each listener is bound to this manager in list order, before the handler and the first
		// state are assigned.
		while(i < size){
			ClientHost.BoundClient listener = listenerArrayList.get(i);
			i ++;
			listener.bind(this);
		}
		this.handler = new ClientHandler(this,looper);
		this.flags = this.lock.newCondition();
		// State is volatile so isConnected and isConnecting can read it without taking the lock.
		this.state = new DisconnectedState(this);
	}

	@Override
	public final <A extends ApiCallback.ClientKey,R extends ClientResult,T extends ClientTask<R,A>>
	T enqueue(T task){
		// Prepares the task first; the current state then decides what to do with it.
		task.prepare();
		return this.state.enqueue(task);
	}
	@Override
	public final <A extends ApiCallback.ClientKey,T extends ClientTask<? extends ClientResult,A>>
	T execute(T task){
		task.prepare();
		return this.state.execute(task);
	}
	@Override
	public final void disconnect(){
		this.state.disconnect();
	}
	@Override
	public final void dump(String prefix,FileDescriptor fd,PrintWriter writer,String[] args){
		// Nested dumps are indented two more spaces; String.valueOf turns a null prefix into
		// "null".
		String str = String.valueOf(prefix).concat("  ");
		writer.append(prefix).append("mState=").println(this.state);
		for(ApiCallback<?> api:this.apis.keySet()){
			writer.append(prefix).append(api.getName()).println(":");
			// Every API in the map must have a service under its key, or this lookup returns null.
			this.services.get(api.getKey()).dump(str,fd,writer,args);
		}
	}
	@Override
	public final void onConnectionSuspended(int x){
		this.lock.lock();
		try{
			this.state.onConnectionSuspended(x);
		}
		finally{
			this.lock.unlock();
		}
	}
	@Override
	public final void onConnected(){
		this.lock.lock();
		try{
			// Results are only cleared if the state in effect at this moment is connected.
			if (this.state.isConnected()) {
				this.connectResults.clear();
			}
		}
		finally{
			this.lock.unlock();
		}
	}
	// Posts the task to the handler as message 1
	final void onError(StateTask task){
		// Message 1 carries a state task and message 2 a runtime exception, so the handler can
		// tell the two apart.
		Message msg = this.handler.obtainMessage(1,task);
		this.handler.sendMessage(msg);
	}
	@Override
	public final boolean isConnected(){
		return (state instanceof ConnectedState);
	}
	final void connect(){
		this.lock.lock();
		try{
			// Each connect builds a fresh connecting state from the stored settings, APIs, options
			// and factory.
			this.state = new ConnectingState(this,this.clientSettings,this.apis,this.clientOptions,this.factory,this.lock,this.context);
			this.state.begin();
			// Wakes every thread waiting on the condition so it can see the new state.
			this.flags.signalAll();
		}
		finally{
			this.lock.unlock();
		}
	}
	final void disconnectState(){
		this.lock.lock();
		try{
			this.wakeLock.onDisconnected();
			//set the state as ConnectedState
			this.state = new ConnectedState(this);
			this.state.begin();
			this.flags.signalAll();
		}
		finally{
			this.lock.unlock();
		}
	}
	@Override
	public final void onStateChanged(ConnectResult result, ApiCallback<?> api,boolean connected){
		this.lock.lock();
		try{
			this.state.onStateChanged(result,api,connected);
		}finally{
			this.lock.unlock();
		}
	}
	@Override
	public final void onBundle(Bundle bundle){
		this.lock.lock();
		try{
			this.state.onBundle(bundle);
		}finally{
			this.lock.unlock();
		}
	}
	//schedule runtimeExceptionHandlings
	//if runtime exceptions happen
	final void onError(RuntimeException e){
		Message msg = this.handler.obtainMessage(2,e);
		this.handler.sendMessage(msg);
	}

	// Keeps the result and goes back to the disconnected state
	final void onFailure(ConnectResult result){
		this.lock.lock();
		try{
			// The result is stored before the state changes, so it is already set when waiting
			// threads are signalled.
			this.connectionResult = result;
			//set the state as DisconnectedState
			this.state = new DisconnectedState(this);
			this.state.begin();
			this.flags.signalAll();
		}
		finally{
			this.lock.unlock();
		}
	}
	@Override
	public final boolean isConnecting(){
		return (state instanceof ConnectingState);
	}

}
