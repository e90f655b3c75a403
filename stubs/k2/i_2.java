// Stand-in for ExoPlayer's DataSource and its Factory (a_2).
package k2;

public interface i_2 {
  interface a_2 {}
}
