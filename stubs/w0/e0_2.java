// Stand-in for ExoPlayer's Format: here only a track's sample MIME type.
package w0;

public final class e0_2 {
  public final String sampleMimeType;

  private e0_2(String sampleMimeType) {
    this.sampleMimeType = sampleMimeType;
  }

  public static e0_2 v(String id, String sampleMimeType, int selectionFlags, String language) {
    return new e0_2(sampleMimeType);
  }
}
