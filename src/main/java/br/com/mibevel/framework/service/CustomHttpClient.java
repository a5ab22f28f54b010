package br.com.mibevel.framework.service;

import java.io.IOException;

import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * The HTTP client of the services: Retrofit's OkClient over okhttp 2. A POST or PUT that carries
 * no body (createCartId, setShipping, cleanProfileData, addCoupom) is sent with an empty one,
 * since okhttp 2 refuses those methods without a body.
 */
public class CustomHttpClient extends OkClient {

    @Override
    public Response execute(Request request) throws IOException {
        if (request.getBody() == null && ("POST".equals(request.getMethod()) || "PUT".equals(request.getMethod()))) {
            request = new Request(request.getMethod(), request.getUrl(), request.getHeaders(),
                    new TypedByteArray("application/json", new byte[0]));
        }
        return super.execute(request);
    }
}
