/*
 * Holds a registration key and a Boolean result holder behind getters; this class sets neither
 * field.
 */
package com.google.android.gms.common.api.internal;

import results.ResultHolder;

final class ListenerSource
{
    private ResultHolder<Boolean> result;
    private registry.RegistrationKey<?> key;

    public final registry.RegistrationKey<?> getKey() {
        return key;
    }

    public final ResultHolder<Boolean> getResult() {
        return result;
    }
}
