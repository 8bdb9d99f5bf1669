/*
 * Raises the 2×2 matrix [[1,1],[1,0]] to an integer power by repeated squaring, using a general
 * int matrix multiply.
 */
package app.socket;

import java.lang.reflect.Array;

public class MatrixMath {

    public static final int[][] EMPTY = new int[][]{{1, 1}, {1, 0}};

    /**
     * 算矩阵次幂
     *
     * @param n 幂次
     */
    public static int[][] power(int n) {
        // This is the only base case, so n must be at least 1. power(1) returns the shared EMPTY
        // array itself, which callers must not modify.
        if (n == 1) {
            return EMPTY ;
        }
        if (n % 2 == 0) {
            int[][] powerResult = power(n / 2) ;
            return multiply(powerResult, powerResult);
        } else {
            int[][] powerResult = power((n - 1) / 2) ;
            // For odd n, M^n = M·(M^((n-1)/2))². For example, n=3 gives [[3,2],[2,1]].
            return multiply(EMPTY, multiply(powerResult, powerResult));
        }
    }

    /**
     * 算矩阵乘法
     *
     * @param a 【第一个矩阵：二维数组】
     * @param b 【第二个矩阵：二维数组】
     */
    public static int[][] multiply(int[][] a, int[][] b) {
        int[][] result = (int[][]) Array.newInstance(int.class, a.length, b[0].length);
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < b[0].length; j++) {
                for (int s = 0; s < a[i].length; s++) {
                    result[i][j] += a[i][s] * b[s][j];
                }
            }
        }
        return result;
    }
}
