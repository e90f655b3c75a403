// Stand-in for ExoPlayer's DefaultHttpDataSourceFactory: fetches nothing, so it needs none of its settings.
package k2;

public final class s_2 implements i_2.a_2 {
  public s_2(String userAgent, Object listener, int connectTimeoutMs, int readTimeoutMs,
      boolean allowCrossProtocolRedirects) {}
}
