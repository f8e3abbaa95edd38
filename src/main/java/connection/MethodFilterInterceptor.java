/*
 * Opens a new stream for each request through the chain's stream provider and passes the request
 * down the chain with that stream.
 */
package connection;

import java.io.IOException;

import http.Client;
import http.Interceptor;
import http.Request;
import http.Response;

public final class MethodFilterInterceptor implements Interceptor {

    public final Client client;

    public MethodFilterInterceptor(Client client) {
        this.client = client;
    }


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // The cast requires the chain to be a pipeline.InterceptorChain; any other chain type
        // throws ClassCastException here.
        final pipeline.InterceptorChain realChain = (pipeline.InterceptorChain) chain;
        Request request = realChain.request();
        final StreamProvider streams = realChain.streamProvider();
        // Extensive connection checks are requested for every method except GET.
        return realChain.proceed(request, streams, streams.newStream(chain, !request.method().equals("GET")));
    }

}
