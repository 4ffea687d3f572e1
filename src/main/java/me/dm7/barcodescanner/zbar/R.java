package me.dm7.barcodescanner.zbar;

public final class R {
    private R() {}

    public static final class attr {
        public static final int borderAlpha = 0x7f040066;
        public static final int borderColor = 0x7f040067;
        public static final int borderLength = 0x7f040068;
        public static final int borderWidth = 0x7f04006b;
        public static final int cornerRadius = 0x7f04010b;
        public static final int finderOffset = 0x7f040196;
        public static final int laserColor = 0x7f040208;
        public static final int laserEnabled = 0x7f040209;
        public static final int maskColor = 0x7f04026b;
        public static final int roundedCorner = 0x7f04033c;
        public static final int shouldScaleToFill = 0x7f040352;
        public static final int squaredFinder = 0x7f04036c;

        private attr() {}
    }

    public static final class color {
        public static final int viewfinder_border = 0x7f06012a;
        public static final int viewfinder_laser = 0x7f06012b;
        public static final int viewfinder_mask = 0x7f06012c;

        private color() {}
    }

    public static final class integer {
        public static final int viewfinder_border_length = 0x7f0a001a;
        public static final int viewfinder_border_width = 0x7f0a001b;

        private integer() {}
    }

    public static final class styleable {
        public static final int[] BarcodeScannerView = {
            0x7f040066, 0x7f040067, 0x7f040068, 0x7f04006b, 0x7f04010b,
            0x7f040196, 0x7f040208, 0x7f040209, 0x7f04026b, 0x7f04033c,
            0x7f040352, 0x7f04036c
        };
        // Offsets of each attribute's value in the BarcodeScannerView array.
        public static final int BarcodeScannerView_borderAlpha = 0;
        public static final int BarcodeScannerView_borderColor = 1;
        public static final int BarcodeScannerView_borderLength = 2;
        public static final int BarcodeScannerView_borderWidth = 3;
        public static final int BarcodeScannerView_cornerRadius = 4;
        public static final int BarcodeScannerView_finderOffset = 5;
        public static final int BarcodeScannerView_laserColor = 6;
        public static final int BarcodeScannerView_laserEnabled = 7;
        public static final int BarcodeScannerView_maskColor = 8;
        public static final int BarcodeScannerView_roundedCorner = 9;
        public static final int BarcodeScannerView_shouldScaleToFill = 10;
        public static final int BarcodeScannerView_squaredFinder = 11;

        private styleable() {}
    }
}
