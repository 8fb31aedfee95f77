/*
 * Holds constant tables for the menu package: product indices with matching name strings, item IDs
 * with index ranges into a price table, a day length in milliseconds, and a per-product table. As
 * interface fields they are implicitly public, static and final, though the contents of the arrays
 * can still be changed.
 */
package com.mg.games.ourfarm.menu;

interface TPconst {

    /**
     * Values run from 0 to 9 and index both ProduktiId and obmen rows.
     */
    int Egg = 0;
    int Dough = 1;
    int Pie = 2;
    int Pork = 3;
    int Meat = 4;
    int Burger = 5;
    int Milk = 6;
    int Butter = 7;
    int Cheese = 8;
    int Boar = 9;

/**
 * The name at index k matches the constant whose value is k, e.g. index 4 is "Meat".
 */
String[] ProduktiId={
    "Egg",
    "Dough",
    "Pie",
    "Pork",
    "Meat",
    "Burger",
    "Milk",
    "Butter",
    "Cheese",
    "Boar"
};
/**
 * 27 IDs; the trailing numbers give each entry's index, and index i pairs with Tovari row i, whose
 * first column is also i.
 */
String[] TovariId={
    "truck",
    "pump_stone",
    "cat_clever",
    "dog_guard",
    "rustic_hen_25",
    "medium_cage",
    "medium_warehouse",

    "market_1000_gems",//7
    "market_50k_gold",//8
    "market_1k_gold",//9

     "market_2k_gold",//10
    "market_12k_gold",//11
    "market_50_gem",//12
    "market_100_gem",//13
    "market_250_gem",//14
    "restore_lives",//15
    "extra_life",//16

    "time_rewind_x1",//17
    "time_rewind_x5",//18
    "time_freeze_x3",//19
    "time_freeze_x6",//20
    "animal_speed_up_x3",//21
    "animal_speed_up_x6",//22
    "factory_speed_up_x3",//23
    "factory_speed_up_x6",//24
    "animal_return_x3",//25
    "animal_return_x6"//26
};
    // each row: {indCena, indStart, indEnd}
    int[][] Tovari={
            {0, 0,2},
            {1, 3,5},
            {2, 6,11},

            {3, 12,17},
            {4, 18,21},
            {5, 22,27},
            {6, 28,29},
            {7, 30,31},

            {8, 32,33},
            {9, 34,35},
            {10, 36,41},

            {11, 42,47},
            {12, 48,53},
            {13, 54,59},
            {14, 60,65},
            {15, 66,71},
            {16, 72,77},

            {17, 78,83},
            {18, 84,89},
            {19, 90,95},
            {20, 96,101},
            {21, 102,107},

            {22, 108,113},
            {23, 114,119},
            {24, 120,125},
            {25, 126,131},
            {26, 132,137}
    };

    /**
     * Rows are grouped by their first column, the item index; Tovari row i gives the inclusive
     * first and last row of item i's group here, e.g. Tovari row 4 points to rows 18 to 21, the
     * four rows starting with 4. Groups have 2, 3, 4 or 6 rows, and within each group the second
     * column rises while the third falls, such as 30, 25, 20, 15, 10, 5 for item 2.
     */
    int[][] Ceni={
            {0, 5,48},
            {0, 7,32},
            {0, 8,16},

            {1, 5,36},
            {1, 7,24},
            {1, 8,12},

            {2, 1,30},
            {2, 2,25},
            {2, 4,20},
            {2, 5,15},
            {2, 7,10},
            {2, 8,5},


            {3, 1,30},
            {3, 2,25},
            {3, 4,20},
            {3, 5,15},
            {3, 7,10},
            {3, 8,5},
            {4, 2,45},
            {4, 5,27},
            {4, 7,18},
            {4, 8,9},
            {5, 1,36},
            {5, 2,30},
            {5, 4,24},
            {5, 5,18},
            {5, 7,12},
            {5, 8,6},
            {6, 5,72},
            {6, 8,24},
            {7, 5,72},
            {7, 8,24},
            {8, 5,90},
            {8, 8,30},

            {9, 2,3},
            {9, 5,2},

            {10, 1,6},
            {10, 2,5},
            {10, 4,4},
            {10, 5,3},
            {10, 7,2},
            {10, 8,1},

            {11, 1,36},
            {11, 2,30},
            {11, 4,24},
            {11, 5,18},
            {11,7 , 12},
            {11, 8,6},

            {12, 1,6},
            {12, 2,5},
            {12, 4,4},
            {12, 5,3},
            {12, 7,2},
            {12, 8,1},

            {13, 1,12},
            {13, 2,10},
            {13, 4,8},
            {13, 5,6},
            {13, 7,4},
            {13, 8,2},

            {14, 1,30},
            {14, 2,25},
            {14, 4,20},
            {14, 5,15},
            {14, 7,10},
            {14, 8,5},
            {15, 1,12},
            {15, 2,10},
            {15, 4,8},
            {15, 5,6},
            {15, 7,4},
            {15, 8,2},

            {16, 1,42},
            {16, 2,35},
            {16, 4,28},
            {16, 5,21},
            {16, 7,14},
            {16, 8,7},

            {17, 1,12},
            {17, 2,10},
            {17, 4,8},
            {17, 5,6},
            {17, 7,4},
            {17, 8,2},
            {18, 1,36},
            {18, 2,30},
            {18, 4,24},
            {18, 5,18},
            {18, 7,12},
            {18, 8,6},

            {19, 1,12},
            {19, 2,10},
            {19, 4,8},
            {19, 5,6},
            {19, 7,4},
            {19, 8,2},
            {20, 1,18},
            {20, 2,15},
            {20, 4,12},
            {20, 5,9},
            {20, 7,6},
            {20, 8,3},

            {21, 1,18},
            {21, 2,15},
            {21, 4,12},
            {21, 5,9},
            {21, 7,6},
            {21, 8,3},

            {22, 1,30},
            {22, 2,25},
            {22, 4,20},
            {22, 5,15},
            {22, 7,10},
            {22, 8,5},
            {23, 1,12},
            {23, 2,10},
            {23, 4,8},
            {23, 5,6},
            {23, 7,4},
            {23, 8,2},
            {24, 1,24},
            {24, 2,20},
            {24, 4,16},
            {24, 5,12},
            {24, 7,8},
            {24, 8,4},
            {25, 1,12},
            {25, 2,10},
            {25, 4,8},
            {25, 5,6},
            {25, 7,4},
            {25, 8,2},
            {26, 1,24},
            {26, 2,20},
            {26, 4,16},
            {26, 5,12},
            {26, 7,8},
            {26, 8,4}
    };

    /**
     * Evaluated in int as 86,400,000, the number of milliseconds in 24 hours, which fits in int
     * before widening to long.
     */
    long SUTKI=24*60*60*1000;

    /**
     * Row k starts with product constant k, so a row can be found by product index. The third
     * column is 0 for Egg, Pork, Milk and Boar and nonzero for the two products after each of the
     * first three.
     */
    int[][] obmen={
    {TPconst.Egg, 10,0},
    {TPconst.Dough, 30,10},
    {TPconst.Pie, 120,12},

    {TPconst.Pork, 20,0},
    {TPconst.Meat, 60,15},
    {TPconst.Burger, 320,20},

    {TPconst.Milk, 40,0},
    {TPconst.Butter, 120,30},
    {TPconst.Cheese, 480,60},

    {TPconst.Boar, 45,0}
};




}
