# Layout "server" (variant 320x430 dip): name type parent left top width height [#AARRGGBB] [text or image]
pnlholder Panel activity 0 0 -1 -1 #FFECEFF1
lblstart Label pnlholder 1 1 318 86 #FFC8E6C9 Start / Stop server
lblstartled ImageView pnlholder 11 29 28 28 LedRed.png
btnupdip Label pnlholder 1 88 318 86 #FFBBDEFB
btnupdipled ImageView pnlholder 11 116 28 28 LedRed.png
btnconfig Button pnlholder 1 175 318 86 Settings
lblip Label pnlholder 1 262 318 167 #FFFFFFFF
lstinfo ListView pnlholder 10 312 300 117
pnlsplash Panel activity 0 0 -1 -1 #FFE3F2FD
imgicon ImageView pnlsplash 96 60 128 128 SplashIcon.png
lblsplash Label pnlsplash 16 200 288 64
imgsplash ImageView pnlsplash 48 270 224 93 Splash.png
