/*
 * Moves a coloured figure toward a target point while its transparency pulses and touches push its
 * speed up. Each plywaj_losowo call runs changealfa and brings the figure back in if it has left
 * the area. It then turns toward (mFishWantX, mFishWantY) and moves one step scaled by the speed
 * multiplier mVmnoznik. sprawdz_dotyk raises that multiplier on every touch and, depending on
 * distance, sends the figure away from the touch, toward it, or lets the speed ease. Each later
 * step lowers the multiplier by 3% while it is above 0.6, so touch boosts fade on their own.
 */
package com.welvalix.livewallpaper;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Random;

public class Kropeczka {
	public float mFishX; //srodek ciala glowa
	public float mFishY;
	public float mFishWantX;
	public float mFishWantY;
	public int mSzerokoscA;
	public int mDlugoscA;
	private float odl;
	public float mFishSize; //dlugosc ryby
	public float mFishVelocity; //jej szybkosc
	public int mVelocitymodifier; //jej szybkosc
	public float gruboscogona;
	public float gruboscciala;
	public Path pletwaL;
	public Path pletwaR;
	public Path pletwaLt;
	public Path pletwaRt;
	public Path ogon;
	public float pletwadl; // dlugosc plywacek
	public float ogondl;
	public float c1;
	public float c2;
	public float ogonk;

	public static int ogonnum=8; // podzial ogona
	public static int Mogonres;

	public static int cialonum=8; // podzial ciala
	public float cialodl; // dlugosc ciala
	
	public int pletwanum; //ilosc plywek
	private int pletwpos;
	private int pletwmax;
	public int ogonact;
	public int mFishcolor;
	public int alfa; //przezroczystosc
	private float alfa2; //do  zmiany satnu przezroczystosci

	private Path pletwa;
	private Matrix m;

	private float mTouchdistance;
	private float mRotationtemp; //temporary rotation for validation
	private float Fi; //turn direction;
	float Fiact; //turn action after turn

	public float mdx;
	public float mdy;
	public float mheadX;
	public float mheadY;

	final Paint Fishpaint = new Paint();
    public Matrix mMatrix;
    public float mRotation;
    public float mVmnoznik;
    public String rtext;
  
    public Random Rand= new Random();
    String imie;
	public static float rad90 ;
	
	private  final int[] mColors = {
										 0xffd50000, 0xffc51162, 0xffaa00ff, 0xffe65100,
										 0xff6200ea, 0xff304ffe, 0xff2962ff, 0xff0091ea,
										 0xff00b8d4, 0xff00c853, 0xff64dd17, 0xfff44336,
										 0xffaeea00, 0xffffd600, 0xffffab00, 0xffffff00,
										 0xffdd2c00, 0xffe64a19, 0xfff44336
    							};
    
    Kropeczka(String nazwa)
    {
    	imie=nazwa;
    }
    private float zmiana;
    private float kierunekzmianyalfa;
    
    Kropeczka(String nazwa,int x, int y,int Szer,int Dlugosc)
    {
    	imie=nazwa;
    	
    	mFishX=x;
    	mFishY=y;
    	mSzerokoscA=Szer;
    	mDlugoscA=Dlugosc;
    	
    	int screensize=mDlugoscA;
    	if (mSzerokoscA>mDlugoscA)screensize=mSzerokoscA;
    	
    	mFishWantX=Rand.nextInt(mSzerokoscA);
    	mFishWantY=Rand.nextInt(mDlugoscA);
    	// Size scales with the larger screen side: for 1920 it is nextInt(19) plus 9.6, so 9.6 to
    	// 27.6. That side must be at least 100, because nextInt needs a positive bound.
    	mFishSize=Rand.nextInt(screensize/100)+ (float)screensize/200;
    	mFishVelocity= 2;  
    	// mFishalfamodifier, from 0 to 9, multiplies every transparency step in changealfa, so
    	// figures pulse at different rates.
    	mFishalfamodifier = Rand.nextInt(10);
    	gruboscogona= mFishSize/(Rand.nextInt(7)+5);
    	gruboscciala = gruboscogona;
    	// The colour is one palette entry picked uniformly at random; mFishcolor itself stays 0
    	// until ChangeColor runs.
    	Fishpaint.setColor(mColors[Rand.nextInt(mColors.length)]);
    	rtext="est";
        
    	mMatrix = new Matrix();
        mRotation = 0;
        mVmnoznik = 1;
        
        // Starting alpha is 50 to 149, with a gentle 0.2 step in a random direction; changealfa
        // switches to 0.5 steps only after alpha first reaches a bound.
        alfa=Rand.nextInt(100) +50;
        boolean al=Rand.nextBoolean();
        if(al)
        {
        	kierunekzmianyalfa =(float) 0.2;
        }
        else kierunekzmianyalfa =(float) -0.2;

        rad90=(float) Math.toRadians(90);
        Fishpaint.setAntiAlias(true);
        Fishpaint.setFilterBitmap(true);
        Fishpaint.setStrokeWidth(1);
        Fishpaint.setStrokeCap(Paint.Cap.ROUND);
        Fishpaint.setStyle(Paint.Style.FILL);
        m = new Matrix();
        pletwa = new Path ();
    }
	float xdev;
    float ydev;
    private int mFishalfamodifier;
    
    public void ChangeColor(int color)
    {  	
    	int randomizer  = (  Rand.nextInt(80) - 40  );
    	rtext=String.valueOf(randomizer);
    	
    	int alfa =  Color.alpha(color)+(randomizer/2);
    	int red =  Color.red(color)+randomizer;
    	int green =  Color.green(color)+randomizer;
    	int blue =  Color.blue(color)+randomizer;
   
    	if(alfa>255) alfa =255;	
    	if(red>255 )red =255;	
    	if(green>255 )green =255;	
    	if(blue>255)blue =255;	
   
    	alfa = Math.abs(alfa);
    	red = Math.abs(red);
    	green = Math.abs(green);
    	blue = Math.abs(blue);
    	
    	mFishcolor=Color.argb(alfa, red, green, blue);
    	Fishpaint.setColor(mFishcolor);
    }
    /**
     * Swings alpha back and forth: at 200 or more the step turns negative, below 1 it turns
     * positive, and Math.abs keeps the value from going negative. A value of -1 reloads alpha from
     * mFishcolor. Setting the paint's alpha overrides the alpha of the colour chosen earlier.
     */
    public void changealfa()
    {
    	   if(alfa==-1)
    	    {
    	    	alfa = Color.alpha(mFishcolor);
    	    }
    	   	
    	    if(alfa>=200)
    	    {
    	    	kierunekzmianyalfa=(float) -0.5;
    	    }
    	     if(alfa<1)
    	    {
    	    	kierunekzmianyalfa=(float) 0.5;
    	    }
    	    
    	     // A falling step is truncated toward zero and a rising one rounded up, so any step
    	     // moves by at least one: 100 - 0.5*3 = 98.5 becomes 98, 100 + 0.5*3 = 101.5 becomes
    	     // 102, and 0 + 0.5*1 = 0.5 becomes 1.
    	     alfa2 =alfa+(kierunekzmianyalfa*mFishalfamodifier);
    	     alfa=(int) (kierunekzmianyalfa > 0 ? Math.ceil(alfa2) : alfa2);
    	     alfa = Math.abs(alfa);
    	     
    	    Fishpaint.setAlpha(alfa);
    }
	public void sprawdz_dotyk(float x, float y)
    {
    	xdev = x - mFishX;
        ydev = y - mFishY;
        
        // Every touch first raises the multiplier by 10%, capped at 10, before the distance
        // decides the rest.
        mVmnoznik = mVmnoznik*1.1f; // zwiekszenie szybkosci przy dotyku
        if(mVmnoznik>10)mVmnoznik=10;
        
        mTouchdistance = (float) Math.sqrt(xdev * xdev + ydev	* ydev);
        // A touch within a quarter of the width (integer division) makes the figure flee at a
        // further 1.5 times speed, for 1.65 per touch in all. The target goes past the corner away
        // from the touch: (-W/10, -H/10) when the figure is left of the touch, otherwise (1.1W,
        // 1.1H).
        if (mTouchdistance < mSzerokoscA /4){
        	uciekaj();
        	mFishWantX=Rand.nextInt(mSzerokoscA);
        	mFishWantY=Rand.nextInt(mDlugoscA);
        	
            if (mFishX < x) {mFishWantX=(-mSzerokoscA/10);mFishWantY=(-mDlugoscA/10);}
            else {mFishWantX=mSzerokoscA*1.1f;mFishWantY=mDlugoscA*1.1f;}
        }
        
        //zostaw na wspolrzedne dotyku
        else if (mTouchdistance >mSzerokoscA*1.1){ 
        	// Touches more than 1.1 widths away become the target.
        	mFishWantX = x;
            mFishWantY = y;}
        else{
        	// In the middle band the multiplier eases back by 5%, not below 1, so from 1 a touch
        	// here ends at 1.1 × 0.95 = 1.045.
        	plywaj_normalnie();
        	mVmnoznik = mVmnoznik*0.95f; // przywroc normalna 
        	if(mVmnoznik< 1) mVmnoznik=1; // przywroc normalna 
        }
    }
	
    private void plywaj_normalnie()
	{
    	
	}
	private void uciekaj() 
	{
		mVmnoznik = mVmnoznik*1.5f; // zwiekszenie szybkosci
		if(mVmnoznik>10)mVmnoznik=10; // zwiekszenie szybkosci
	}
	float odleglosc; //odleglosc ryby od celu
	public float oblicz_odleglosc(float x1,float y1,float x2,float y2)
    {
    	xdev = x2 - x1;
        ydev = y2 - y1;
        odleglosc = (float) Math.sqrt(xdev * xdev + ydev * ydev);
        return odleglosc;
    }
    double inRads;
	public double getAngle(float x1, float y1, float x2, float y2) {
		inRads = Math.atan2(y2 - y1, x2 - x1);
		
	    //normalised result
		if (inRads < 0)
			inRads = Math.abs(inRads);
		else
			inRads = 2 * Math.PI - inRads;
	    return Math.toDegrees(inRads);
	}
	private float katrybypozadany;		
    private float katrybyobecny;		
	private float kierunekzmiany;
	
	public void plywaj_losowo()
	{
		odl=Math.abs(oblicz_odleglosc(mFishX, mFishY, mFishWantX,mFishWantY));
		if(odl<30)ustaw_cele_losowo();
		if(zmiana>1)kierunekzmiany=(float) -0.001; 
		if(zmiana<-1)kierunekzmiany=(float) 0.001; 
		
		zmiana+=kierunekzmiany;
		
		changealfa();
	
    		// Crossing the margins (10% left and right, 30% top, 40% bottom) aims the figure at
    		// the centre. Only side exits also move it: off the right it reappears at a random x
    		// up to a tenth of the height above the top, off the left just left of 0 and up to a
    		// tenth of the height below the bottom.
    		if(mFishX>mSzerokoscA*1.1 || mFishY>mDlugoscA*1.4 || mFishX < -mSzerokoscA*0.1 || mFishY< -mDlugoscA*0.3){
    			if(mFishX>mSzerokoscA*1.1) {mFishX=Rand.nextInt(mSzerokoscA);mFishY=-(Rand.nextInt(mDlugoscA)/10);}
    			if(mFishX< -mSzerokoscA*0.1) { mFishX =-Rand.nextInt(mSzerokoscA)/10;mFishY=mDlugoscA+(Rand.nextInt(mDlugoscA)/10);}
    			
    			mFishWantX= mSzerokoscA/2;
    			mFishWantY= mDlugoscA/2;
    		}
    		
    		katrybypozadany = (float) getAngle(mFishX, mFishY, mFishWantX, mFishWantY);
    		katrybyobecny = (float) getAngle(mFishX, mFishY, mFishX + mheadX, mFishY + mheadY);
    		
    		mRotationtemp = 0;
    		
    		// Signed shortest difference across the 360 wrap in getAngle's counterclockwise
    		// degrees; a positive value lowers mRotation.
    		if(katrybypozadany > katrybyobecny + 180)
    			mRotationtemp = - ((360 - katrybypozadany) + katrybyobecny);
    		else if(katrybyobecny > katrybypozadany + 180)
    			mRotationtemp = (360 - katrybyobecny) + katrybypozadany;
    		else 
    			mRotationtemp = katrybypozadany-katrybyobecny;
    		
	   		Fi=0;
	   		Fiact =0;
	   		
	   		// Turns are a fifth of the difference with no fixed extra, so 60 degrees gives a 12
	   		// degree turn; within 10 degrees the figure does not turn.
	   		if(Math.abs(mRotationtemp) > 10)
	   		{
	   			 if (mRotationtemp > 0)	 {
	   				 Fi = (-(( Math.abs(mRotationtemp)/5)));
	   			 	 Fiact = (-( Math.abs(mRotationtemp) / 15));
	   			 }
	   			 else{
	   				 Fi = (( Math.abs(mRotationtemp)/5));
	   				 Fiact = ( Math.abs(mRotationtemp) / 15);
	   			 }
	   		}
	   		else
	   		{
	   			Fi =0;
	   			if (mRotationtemp > 0)	 {
	   				Fiact =( -( Math.abs(mRotationtemp) / 15));
	   			}
	   			else{
	   					Fiact = ( Math.abs(mRotationtemp) / 15);
	   			}
	   		}
    	
   		// The multiplier decays 3% per step until it reaches 0.6 or just under, for a resting
   		// speed of about 1.2 px per step.
   		if (mVmnoznik > 0.6) mVmnoznik = mVmnoznik*0.97f ;
   		
   		mRotation += Fi;
   	
   		mdx = (float) (mFishVelocity * mVmnoznik * Math.cos(Math.toRadians(mRotation)));
        mdy = (float) (mFishVelocity* mVmnoznik * Math.sin(Math.toRadians(mRotation)));
        
        mheadX = (float) (mFishSize * Math.cos(Math.toRadians(mRotation)));
        mheadY = (float) (mFishSize * Math.sin(Math.toRadians(mRotation)));
         
        mFishX += mdx;
        mFishY += mdy;
   }		

    public void ustaw_cele_losowo()
    {
    	// Random targets may fall anywhere inside the area, unlike flee targets, which lie outside
    	// it.
    	mFishWantX=Rand.nextInt(mSzerokoscA);
    	mFishWantY=Rand.nextInt(mDlugoscA);
    }
	public void ustaw_cele(float x, float y) 
	{
		mFishWantX = x;
        mFishWantY = y;
	}
	
}
