package com.google.android.gms.common.api.internal;

import android.os.Bundle;

import events.EventManager;

// Reports the state of the wrapped connection; it never supplies extras.
final class ListenerSourceImpl implements EventManager.EventState {
    private final ClientConnection connection;
    
    ListenerSourceImpl(final ClientConnection connection) {
        this.connection = connection;
    }
    
    @Override
    public final boolean isReady() {
        // Asked of the connection on every call, so never cached.
        return this.connection.isReady();
    }
    
    @Override
    public final Bundle getExtras() {
        // Callers must accept a null Bundle.
        return null;
    }
}
