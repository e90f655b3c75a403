// Stand-in for ExoPlayer's DefaultHttpDataSourceFactory: fetches nothing.
package k2;

public final class s_2 implements i_2.a_2 {
  public s_2(String userAgent, Object listener, int connectTimeoutMs, int readTimeoutMs,
      boolean allowCrossProtocolRedirects) {}
}
