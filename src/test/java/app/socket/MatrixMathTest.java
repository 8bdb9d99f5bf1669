/*
 * Checks MatrixMath.multiply by squaring and cubing the 2×2 Fibonacci matrix.
 */
package app.socket;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class MatrixMathTest {
    @Test
    public void multipliesRowsByColumns() {
        int[][] fib = {{1, 1}, {1, 0}};
        // Worked values: F² = [[2,1],[1,1]] and F³ = [[3,2],[2,1]].
        assertArrayEquals(new int[][]{{2, 1}, {1, 1}}, MatrixMath.multiply(fib, fib));
        assertArrayEquals(new int[][]{{3, 2}, {2, 1}}, MatrixMath.multiply(fib, MatrixMath.multiply(fib, fib)));
    }
}
