// Stand-in for Flutter's listener of permission answers (Flutter is not served here).
package B6;

public interface n_2 {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
