/*
 * Lazily builds one shared Retrofit client that converts JSON with Gson against a fixed base URL,
 * and creates MyAdsApi implementations from that client.
 */
package pt.lanretra.rentcomps.myads.model.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
  private static final String BASE_URL = "https://ads-host.example/ads/my-ads/";
  private static Retrofit retrofit;

  public static Retrofit getInstance() {
    if (retrofit == null) {
      retrofit = new Retrofit.Builder()
          .baseUrl(BASE_URL)
          .addConverterFactory(GsonConverterFactory.create())
          .build();
    }
    return retrofit;
  }

  public static MyAdsApi getMyAdsApi() {
    // Each call makes a new service proxy, but every proxy uses the same cached Retrofit instance.
    return getInstance().create(MyAdsApi.class);
  }
}
