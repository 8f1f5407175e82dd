package com.google.android.gms.maps;

public final class R {
    private R() {
    }
    public static final class attr {
        private attr() {}
        public static final int ambientEnabled=0x7f040037;
        public static final int cameraBearing=0x7f040090;
        public static final int cameraMaxZoomPreference=0x7f040091;
        public static final int cameraMinZoomPreference=0x7f040092;
        public static final int cameraTargetLat=0x7f040093;
        public static final int cameraTargetLng=0x7f040094;
        public static final int cameraTilt=0x7f040095;
        public static final int cameraZoom=0x7f040096;
        public static final int latLngBoundsNorthEastLatitude=0x7f04024a;
        public static final int latLngBoundsNorthEastLongitude=0x7f04024b;
        public static final int latLngBoundsSouthWestLatitude=0x7f04024c;
        public static final int latLngBoundsSouthWestLongitude=0x7f04024d;
        public static final int liteMode=0x7f0402bc;
        public static final int mapType=0x7f0402bf;
        public static final int uiCompass=0x7f040481;
        public static final int uiMapToolbar=0x7f040482;
        public static final int uiRotateGestures=0x7f040483;
        public static final int uiScrollGestures=0x7f040484;
        public static final int uiScrollGesturesDuringRotateOrZoom=0x7f040485;
        public static final int uiTiltGestures=0x7f040486;
        public static final int uiZoomControls=0x7f040487;
        public static final int uiZoomGestures=0x7f040488;
        public static final int useViewLifecycle=0x7f040490;
        public static final int zOrderOnTop=0x7f0404b3;
    }
    public static final class id {
        private id() {}
        public static final int hybrid=0x7f0a020a;
        public static final int none=0x7f0a02f4;
        public static final int normal=0x7f0a02f5;
        public static final int satellite=0x7f0a0386;
        public static final int terrain=0x7f0a0438;
    }
    public static final class styleable {
        private styleable() {}
        public static final int[] MapAttrs={
            0x7f040037, 0x7f040090, 0x7f040091, 0x7f040092,
            0x7f040093, 0x7f040094, 0x7f040095, 0x7f040096,
            0x7f04024a, 0x7f04024b, 0x7f04024c, 0x7f04024d,
            0x7f0402bc, 0x7f0402bf, 0x7f040481, 0x7f040482,
            0x7f040483, 0x7f040484, 0x7f040485, 0x7f040486,
            0x7f040487, 0x7f040488, 0x7f040490, 0x7f0404b3
        };
        public static final int MapAttrs_ambientEnabled=0;
        public static final int MapAttrs_cameraBearing=1;
        public static final int MapAttrs_cameraMaxZoomPreference=2;
        public static final int MapAttrs_cameraMinZoomPreference=3;
        public static final int MapAttrs_cameraTargetLat=4;
        public static final int MapAttrs_cameraTargetLng=5;
        public static final int MapAttrs_cameraTilt=6;
        public static final int MapAttrs_cameraZoom=7;
        public static final int MapAttrs_latLngBoundsNorthEastLatitude=8;
        public static final int MapAttrs_latLngBoundsNorthEastLongitude=9;
        public static final int MapAttrs_latLngBoundsSouthWestLatitude=10;
        public static final int MapAttrs_latLngBoundsSouthWestLongitude=11;
        public static final int MapAttrs_liteMode=12;
        public static final int MapAttrs_mapType=13;
        public static final int MapAttrs_uiCompass=14;
        public static final int MapAttrs_uiMapToolbar=15;
        public static final int MapAttrs_uiRotateGestures=16;
        public static final int MapAttrs_uiScrollGestures=17;
        public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom=18;
        public static final int MapAttrs_uiTiltGestures=19;
        public static final int MapAttrs_uiZoomControls=20;
        public static final int MapAttrs_uiZoomGestures=21;
        public static final int MapAttrs_useViewLifecycle=22;
        public static final int MapAttrs_zOrderOnTop=23;
    }
}
