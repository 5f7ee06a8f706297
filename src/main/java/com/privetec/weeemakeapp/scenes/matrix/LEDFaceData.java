/*
 * Provides eight preset LED patterns, each in a small and a large version, as boolean grids
 * indexed [row][column] where true marks a lit cell. Every method allocates a new all-false array
 * and switches on only the listed cells, so a caller may edit the result without affecting later
 * calls. MatrixActivity picks the size that matches the selected robot and sends one command per
 * true cell.
 */
package com.privetec.weeemakeapp.scenes.matrix;

/**
 * 默认的点阵数据
 */
public class LEDFaceData {
    /**
     * 表情 1 小点阵，限定大小为5 * 14
     */
    public static boolean[][] LEDFace1Mini() {
        // Lights 14 cells in rows 0, 1, 3 and 4, leaving row 2 dark. The pattern is
        // mirror-symmetric because each column c pairs with 13 − c, for example 2 with 11 and 5
        // with 8.
        boolean[][] face1 = new boolean[5][14];
        face1[0][2] = true;
        face1[0][3] = true;
        face1[0][10] = true;
        face1[0][11] = true;
        face1[1][1] = true;
        face1[1][4] = true;
        face1[1][9] = true;
        face1[1][12] = true;
        face1[3][5] = true;
        face1[3][6] = true;
        face1[3][7] = true;
        face1[3][8] = true;
        face1[4][6] = true;
        face1[4][7] = true;
        return face1;
    }
    /**
     * 表情 1 大点阵，限定大小为7 * 21
     */
    public static boolean[][] LEDFace1() {
        // Lights 18 cells and leaves rows 0, 3 and 6 dark. Rows 1 and 2 mirror around column 10.5
        // (4 pairs with 17, 3 with 18). Row 4 spans columns 8 to 12 and row 5 spans 9 to 11, both
        // centred on column 10.
        boolean[][] face1 = new boolean[7][21];
        face1[1][4] = true;
        face1[1][5] = true;
        face1[1][6] = true;
        face1[1][15] = true;
        face1[1][16] = true;
        face1[1][17] = true;
        face1[2][3] = true;
        face1[2][7] = true;
        face1[2][14] = true;
        face1[2][18] = true;
        face1[4][8] = true;
        face1[4][9] = true;
        face1[4][10] = true;
        face1[4][11] = true;
        face1[4][12] = true;
        face1[5][9] = true;
        face1[5][10] = true;
        face1[5][11] = true;
        return face1;
    }
    /**
     * 表情 2 小点阵，限定大小为5 * 14
     */
    public static boolean[][] LEDFace2Mini() {
        // Lights 20 cells, symmetric under c → 13 − c. Columns 1 to 3 of rows 1 to 3 form a 3-by-3
        // ring whose centre (2, 2) is dark, repeated at columns 10 to 12. Row 0 stays dark.
        boolean[][] face2Mini = new boolean[5][14];
        face2Mini[1][1] = true;
        face2Mini[1][2] = true;
        face2Mini[1][3] = true;
        face2Mini[1][10] = true;
        face2Mini[1][11] = true;
        face2Mini[1][12] = true;
        face2Mini[2][1] = true;
        face2Mini[2][3] = true;
        face2Mini[2][10] = true;
        face2Mini[2][12] = true;
        face2Mini[3][1] = true;
        face2Mini[3][2] = true;
        face2Mini[3][3] = true;
        face2Mini[3][5] = true;
        face2Mini[3][8] = true;
        face2Mini[3][10] = true;
        face2Mini[3][11] = true;
        face2Mini[3][12] = true;
        face2Mini[4][6] = true;
        face2Mini[4][7] = true;
        return face2Mini;
    }
    /**
     * 表情 2  大点阵，限定大小为7 * 21
     */
    public static boolean[][] LEDFace2() {
        // Lights 29 cells, symmetric about column 10 (c pairs with 20 − c). Rows 1 to 4 hold two
        // 4-by-4 outlines at columns 2 to 5 and 15 to 18. Each assignment is an independent write,
        // so the row-4 cells at 8 and 12, set after the outlines, do not depend on statement
        // order.
        boolean[][] face2 = new boolean[7][21];
        face2[1][2] = true;
        face2[1][3] = true;
        face2[1][4] = true;
        face2[1][5] = true;
        face2[1][15] = true;
        face2[1][16] = true;
        face2[1][17] = true;
        face2[1][18] = true;
        face2[2][2] = true;
        face2[2][5] = true;
        face2[2][15] = true;
        face2[2][18] = true;
        face2[3][2] = true;
        face2[3][5] = true;
        face2[3][15] = true;
        face2[3][18] = true;
        face2[4][2] = true;
        face2[4][3] = true;
        face2[4][4] = true;
        face2[4][5] = true;
        face2[4][15] = true;
        face2[4][16] = true;
        face2[4][17] = true;
        face2[4][18] = true;
        face2[4][8] = true;
        face2[4][12] = true;
        face2[5][9] = true;
        face2[5][10] = true;
        face2[5][11] = true;
        return face2;
    }
    /**
     * 表情 3 小点阵，限定大小为5 * 14
     */
    public static boolean[][] LEDFace3Mini() {
        // Lights 12 cells: a diagonal from (0, 0) to (4, 4), its mirror from (0, 13) to (4, 9),
        // and the bottom corners (4, 0) and (4, 13).
        boolean[][] face3 = new boolean[5][14];
        face3[0][0] = true;
        face3[1][1] = true;
        face3[2][2] = true;
        face3[3][3] = true;
        face3[4][4] = true;
        face3[4][0] = true;
        face3[4][9] = true;
        face3[3][10] = true;
        face3[2][11] = true;
        face3[1][12] = true;
        face3[0][13] = true;
        face3[4][13] = true;
        return face3;
    }
    /**
     * 表情 3 大点阵，限定大小为7 * 21
     */
    public static boolean[][] LEDFace3() {
        // Lights 14 cells. Unlike the small version, the diagonals start on row 1, running from
        // (1, 0) to (6, 5) and from (1, 20) to (6, 15), so row 0 stays dark. The bottom corners
        // (6, 0) and (6, 20) are lit.
        boolean[][] face3 = new boolean[7][21];
        face3[1][0] = true;
        face3[2][1] = true;
        face3[3][2] = true;
        face3[4][3] = true;
        face3[5][4] = true;
        face3[6][5] = true;
        face3[6][0] = true;
        face3[1][20] = true;
        face3[2][19] = true;
        face3[3][18] = true;
        face3[4][17] = true;
        face3[5][16] = true;
        face3[6][15] = true;
        face3[6][20] = true;
        return face3;
    }
    /**
     * 表情 4 小点阵，限定大小为5 * 14
     */
    public static boolean[][] LEDFace4Mini() {
        // Lights 14 cells in rows 1 to 3 only, symmetric under c → 13 − c. Row 1 spans columns 1
        // to 3 and 10 to 12, and columns 2 and 11 continue down to row 3. The middle holds (2, 6),
        // (2, 7), (3, 5) and (3, 8).
        boolean[][] face4 = new boolean[5][14];
        face4[1][1] = true;
        face4[1][2] = true;
        face4[1][3] = true;
        face4[1][10] = true;
        face4[1][11] = true;
        face4[1][12] = true;
        face4[2][2] = true;
        face4[2][6] = true;
        face4[2][7] = true;
        face4[2][11] = true;
        face4[3][2] = true;
        face4[3][5] = true;
        face4[3][8] = true;
        face4[3][11] = true;
        return face4;
    }
    /**
     * 表情 4 大点阵，限定大小为7 * 21
     */
    public static boolean[][] LEDFace4() {
        // Lights 23 cells, symmetric about column 10. Row 1 spans columns 2 to 6 and 14 to 18, and
        // columns 4 and 16 run down rows 2 to 5. Rows 4 and 5 add cells at columns 9 to 11 and at
        // 8 and 12.
        boolean[][] face4 = new boolean[7][21];
        face4[1][2] = true;
        face4[1][3] = true;
        face4[1][4] = true;
        face4[1][5] = true;
        face4[1][6] = true;
        face4[1][14] = true;
        face4[1][15] = true;
        face4[1][16] = true;
        face4[1][17] = true;
        face4[1][18] = true;
        face4[2][4] = true;
        face4[3][4] = true;
        face4[4][4] = true;
        face4[5][4] = true;
        face4[2][16] = true;
        face4[3][16] = true;
        face4[4][16] = true;
        face4[5][16] = true;
        face4[4][9] = true;
        face4[4][10] = true;
        face4[4][11] = true;
        face4[5][8] = true;
        face4[5][12] = true;
        return face4;
    }
    /**
     * 表情 5 小点阵，限定大小为5 * 14
     */
    public static boolean[][] LEDFace5Mini() {
        // Lights 28 cells and leaves column 13 dark. Columns 8 to 12 repeat columns 0 to 4 shifted
        // right by 8, so (1, 2) reappears as (1, 10). Column 6 holds only rows 1 and 3, between
        // the two groups.
        boolean[][] face5 = new boolean[5][14];
        face5[0][0] = true;
        face5[1][0] = true;
        face5[2][0] = true;
        face5[3][0] = true;
        face5[4][0] = true;
        face5[1][2] = true;
        face5[3][2] = true;
        face5[4][2] = true;
        face5[0][3] = true;
        face5[2][3] = true;
        face5[4][3] = true;
        face5[1][4] = true;
        face5[4][4] = true;
        face5[1][6] = true;
        face5[3][6] = true;
        face5[0][8] = true;
        face5[1][8] = true;
        face5[2][8] = true;
        face5[3][8] = true;
        face5[4][8] = true;
        face5[1][10] = true;
        face5[3][10] = true;
        face5[4][10] = true;
        face5[0][11] = true;
        face5[2][11] = true;
        face5[4][11] = true;
        face5[1][12] = true;
        face5[4][12] = true;
        return face5;
    }
    /**
     * 表情 5 大点阵，限定大小为7 * 21
     */
    public static boolean[][] LEDFace5() {
        // Lights 28 cells, the same count as the small version. Columns 12 to 16 repeat columns 4
        // to 8 shifted right by 8, so (2, 6) reappears as (2, 14). Column 10 lights only rows 2
        // and 4, and rows 0 and 6 stay dark.
        boolean[][] face5 = new boolean[7][21];
        face5[1][4] = true;
        face5[2][4] = true;
        face5[3][4] = true;
        face5[4][4] = true;
        face5[5][4] = true;
        face5[1][12] = true;
        face5[2][12] = true;
        face5[3][12] = true;
        face5[4][12] = true;
        face5[5][12] = true;
        face5[1][7] = true;
        face5[2][6] = true;
        face5[2][8] = true;
        face5[3][7] = true;
        face5[4][6] = true;
        face5[5][6] = true;
        face5[5][7] = true;
        face5[5][8] = true;
        face5[2][10] = true;
        face5[4][10] = true;
        face5[1][15] = true;
        face5[2][14] = true;
        face5[2][16] = true;
        face5[3][15] = true;
        face5[4][14] = true;
        face5[5][14] = true;
        face5[5][15] = true;
        face5[5][16] = true;
        return face5;
    }
    /**
     * 表情 6 小点阵，限定大小为5 * 14
     */
    public static boolean[][] LEDFace6Mini() {
        // Lights 16 cells: full-height columns 4 and 7 joined along row 2 at columns 5 and 6, then
        // column 9 lit on every row except row 1.
        boolean[][] face6 = new boolean[5][14];
        face6[0][4] = true;
        face6[1][4] = true;
        face6[2][4] = true;
        face6[3][4] = true;
        face6[4][4] = true;
        face6[2][5] = true;
        face6[2][6] = true;
        face6[0][7] = true;
        face6[1][7] = true;
        face6[2][7] = true;
        face6[3][7] = true;
        face6[4][7] = true;
        face6[0][9] = true;
        face6[2][9] = true;
        face6[3][9] = true;
        face6[4][9] = true;
        return face6;
    }
    /**
     * 表情 6 大点阵，限定大小为7 * 21
     */
    public static boolean[][] LEDFace6() {
        // Lights 23 cells in the same layout scaled up: full-height columns 7 and 11 joined along
        // row 3 at columns 8 to 10, then column 13 lit on every row except row 1.
        boolean[][] face6 = new boolean[7][21];
        face6[0][7] = true;
        face6[1][7] = true;
        face6[2][7] = true;
        face6[3][7] = true;
        face6[4][7] = true;
        face6[5][7] = true;
        face6[6][7] = true;
        face6[0][11] = true;
        face6[1][11] = true;
        face6[2][11] = true;
        face6[3][11] = true;
        face6[4][11] = true;
        face6[5][11] = true;
        face6[6][11] = true;
        face6[3][8] = true;
        face6[3][9] = true;
        face6[3][10] = true;
        face6[0][13] = true;
        face6[2][13] = true;
        face6[3][13] = true;
        face6[4][13] = true;
        face6[5][13] = true;
        face6[6][13] = true;
        return face6;
    }
    /**
     * 表情 7 小点阵，限定大小为5 * 14
     */
    public static boolean[][] LEDFace7Mini() {
        // Lights 14 cells. Row 1 spans columns 4 to 9, and a diagonal runs from (2, 5) to (4, 3).
        // Column 8 runs down rows 2 to 4, then row 4 continues right to column 10.
        boolean[][] face7 = new boolean[5][14];
        face7[1][4] = true;
        face7[1][5] = true;
        face7[1][6] = true;
        face7[1][7] = true;
        face7[1][8] = true;
        face7[1][9] = true;
        face7[2][5] = true;
        face7[3][4] = true;
        face7[4][3] = true;
        face7[2][8] = true;
        face7[3][8] = true;
        face7[4][8] = true;
        face7[4][9] = true;
        face7[4][10] = true;
        return face7;
    }
    /**
     * 表情 7 大点阵，限定大小为7 * 21
     */
    public static boolean[][] LEDFace7() {
        // Lights 18 cells. Row 1 spans columns 7 to 13, and a diagonal runs from (2, 8) to (5, 5).
        // Column 12 runs down rows 2 to 5, then row 5 continues right to column 15.
        boolean[][] face7 = new boolean[7][21];
        face7[1][7] = true;
        face7[1][8] = true;
        face7[1][9] = true;
        face7[1][10] = true;
        face7[1][11] = true;
        face7[1][12] = true;
        face7[1][13] = true;
        face7[2][8] = true;
        face7[3][7] = true;
        face7[4][6] = true;
        face7[5][5] = true;
        face7[2][12] = true;
        face7[3][12] = true;
        face7[4][12] = true;
        face7[5][12] = true;
        face7[5][13] = true;
        face7[5][14] = true;
        face7[5][15] = true;
        return face7;
    }
    /**
     * 表情 8 小点阵，限定大小为5 * 14
     */
    public static boolean[][] LEDFace8Mini() {
        // Lights 22 cells: a closed outline over columns 2 to 4 on all five rows, full-height
        // column 8, and two diagonals spreading from (2, 9) to (0, 11) and (4, 11).
        boolean[][] face8 = new boolean[5][14];
        face8[0][2] = true;
        face8[1][2] = true;
        face8[2][2] = true;
        face8[3][2] = true;
        face8[4][2] = true;
        face8[0][3] = true;
        face8[4][3] = true;
        face8[0][4] = true;
        face8[1][4] = true;
        face8[2][4] = true;
        face8[3][4] = true;
        face8[4][4] = true;
        face8[0][8] = true;
        face8[1][8] = true;
        face8[2][8] = true;
        face8[3][8] = true;
        face8[4][8] = true;
        face8[2][9] = true;
        face8[1][10] = true;
        face8[3][10] = true;
        face8[0][11] = true;
        face8[4][11] = true;
        return face8;
    }
    /**
     * 表情 8 大点阵，限定大小为7 * 21
     */
    public static boolean[][] LEDFace8() {
        // Lights 32 cells: a closed outline over columns 5 to 8 on all seven rows, full-height
        // column 11, and two diagonals from (3, 12) to (0, 15) and (6, 15).
        boolean[][] face8 = new boolean[7][21];
        face8[0][5] = true;
        face8[1][5] = true;
        face8[2][5] = true;
        face8[3][5] = true;
        face8[4][5] = true;
        face8[5][5] = true;
        face8[6][5] = true;
        face8[0][8] = true;
        face8[1][8] = true;
        face8[2][8] = true;
        face8[3][8] = true;
        face8[4][8] = true;
        face8[5][8] = true;
        face8[6][8] = true;
        face8[0][6] = true;
        face8[0][7] = true;
        face8[6][6] = true;
        face8[6][7] = true;
        face8[0][11] = true;
        face8[1][11] = true;
        face8[2][11] = true;
        face8[3][11] = true;
        face8[4][11] = true;
        face8[5][11] = true;
        face8[6][11] = true;
        face8[3][12] = true;
        face8[2][13] = true;
        face8[4][13] = true;
        face8[1][14] = true;
        face8[5][14] = true;
        face8[0][15] = true;
        face8[6][15] = true;
        return face8;
    }

}
