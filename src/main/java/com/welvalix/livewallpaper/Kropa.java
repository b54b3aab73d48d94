/*
 * Moves one figure across an area of mSzerokoscA by mDlugoscA and steers it toward a target point
 * (mFishWantX, mFishWantY). The constructor randomises its size, speed, first target and colour.
 * Each call to plywaj_losowo turns the heading mRotation toward the target and advances the
 * position by one step. It also stores a head vector of length mFishSize in mheadX/mheadY, which
 * the next call reads back as the current direction. sprawdz_dotyk and ustaw_cele replace the
 * target, and ustaw_cele_losowo draws a new one once the figure comes within 30 px.
 */
package com.welvalix.livewallpaper;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Random;

public class Kropa {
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

	
    Kropa(String nazwa)
    {
    	imie=nazwa;
    }
    public float zmiana;
    
    Kropa(String nazwa,int x, int y,int Szer,int Dlugosc)
    {
    	imie=nazwa;
    	
    	mFishX=x;
    	mFishY=y;
    	mSzerokoscA=Szer;
    	mDlugoscA=Dlugosc;
    	
    	// Random.nextInt throws on a bound of zero, so both area dimensions must be positive and
    	// the width at least 60 for the size line below.
    	mFishWantX=Rand.nextInt(mSzerokoscA);
    	mFishWantY=Rand.nextInt(mDlugoscA);
    	// Size is the sum of three draws in [0, W/60), so for a width of 1200 it lies between 0
    	// and 57 and clusters around the middle.
    	mFishSize=Rand.nextInt(mSzerokoscA/60)+Rand.nextInt(mSzerokoscA/60)+Rand.nextInt(mSzerokoscA/60);
    	// Speed is inversely proportional to size: size 10 gives 0.5 per step, size 25 gives 0.2.
    	// Size 0 moves as size 1.
    	mFishVelocity= 5/Math.max(mFishSize, 1);  
    	// Tail and body thickness share one value: the size divided by a random 5 to 11.
    	gruboscogona= mFishSize/(Rand.nextInt(7)+5);
    	gruboscciala = gruboscogona;
    	Fishpaint.setARGB(255,Rand.nextInt(256), Rand.nextInt(256), Rand.nextInt(256));
    	rtext="est";
        
    	mMatrix = new Matrix();
        mRotation = 0;
        mVmnoznik = 1;
        zmiana=Rand.nextFloat();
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
    
    /**
     * Shifts all four channels of the given colour by one random offset in [-40, 39], with alpha
     * shifted by half of it (integer division, so -7 gives -3). Values over 255 are clamped and
     * negative ones are mirrored by Math.abs, so a red of 10 shifted by -30 becomes 20.
     */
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
	 * Either branch resets the speed multiplier to 1, but only a touch at least twice the size
	 * away becomes the new target; a nearer touch leaves the target unchanged.
	 */
	public void sprawdz_dotyk(float x, float y)
    {
    	xdev = x - mFishX;
        ydev = y - mFishY;
        mTouchdistance = (float) Math.sqrt(xdev * xdev + ydev	* ydev);
        if (mTouchdistance < mFishSize *2){
        	uciekaj();
        }
        else{
        	plywaj_normalnie();
        	mFishWantX = x;
            mFishWantY = y;
        }
    }
	
    private void plywaj_normalnie()
	{
		mVmnoznik = 1;
		
	}
	private void uciekaj() 
	{
		mVmnoznik = 1;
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
	/**
	 * Gives the direction from the first point to the second in degrees within (0, 360], counted
	 * counterclockwise on a screen whose y grows downward: straight right gives 360, straight
	 * above gives 90, and straight left gives 180.
	 */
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
		// Within 30 px of the target a fresh random target is drawn, so the figure keeps moving.
		if(odl<30)ustaw_cele_losowo();
		if(zmiana>1)kierunekzmiany=(float) -0.001; 
		if(zmiana<-1)kierunekzmiany=(float) 0.001; 
		
		zmiana+=kierunekzmiany;
		
		// Past the area plus a margin (30% left, top and right, 40% bottom), the figure restarts
		// at (20, -40) above the top-left corner and aims at the centre.
		if(mFishX>mSzerokoscA*1.3 || mFishY>mDlugoscA*1.4 || mFishX < -mSzerokoscA*0.3 || mFishY< -mDlugoscA*0.3){
			mFishWantX= mSzerokoscA/2;
			mFishWantY= mDlugoscA/2;
			mFishX=20;
			mFishY=-40;
			mRotation=270;
		}
		
		katrybypozadany = (float) getAngle(mFishX, mFishY, mFishWantX, mFishWantY);
		// The current heading comes from the head vector left by the previous step. Before the
		// first step it is zero, atan2(0, 0) is 0, and the heading counts as 360.
		katrybyobecny = (float) getAngle(mFishX, mFishY, mFishX + mheadX, mFishY + mheadY);
		
		mRotationtemp = 0;
		
		// mRotationtemp becomes the signed shortest turn from the heading to the target across the
		// 360 wrap: a target at 350 with a heading at 10 gives -20 instead of 340.
		if(katrybypozadany > katrybyobecny + 180)
			mRotationtemp = - ((360 - katrybypozadany) + katrybyobecny);
		else if(katrybyobecny > katrybypozadany + 180)
			mRotationtemp = (360 - katrybyobecny) + katrybypozadany;
		else 
			mRotationtemp = katrybypozadany-katrybyobecny;
		
   		Fi=0;
   		Fiact =0;
   		
   		// getAngle counts counterclockwise, while cos and sin of mRotation on a y-down screen turn
   		// clockwise, so a positive difference lowers mRotation. Beyond 10 degrees the turn is a
   		// tenth of the difference plus 5, so 60 gives -11 degrees this step; within 10 degrees
   		// there is no turn.
   		if(Math.abs(mRotationtemp) > 10)
   		{
   			 if (mRotationtemp > 0)	 {
   				 Fi = (-(( Math.abs(mRotationtemp)/10) + 5));
   			 	 Fiact = (-( Math.abs(mRotationtemp) / 15));
   			 }
   			 else{
   				 Fi = (( Math.abs(mRotationtemp)/10) + 5);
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
  
   		if (mVmnoznik > 1) mVmnoznik = mVmnoznik*0.95f ;
   		
   		mRotation += Fi;
   	
   		// The step and the head vector share one angle, so the head vector always points along the
   		// motion with length mFishSize.
   		mdx = (float) (mFishVelocity * mVmnoznik * Math.cos(Math.toRadians(mRotation)));
        mdy = (float) (mFishVelocity* mVmnoznik * Math.sin(Math.toRadians(mRotation)));
        
        mheadX = (float) (mFishSize * Math.cos(Math.toRadians(mRotation)));
        mheadY = (float) (mFishSize * Math.sin(Math.toRadians(mRotation)));
         
        mFishX += mdx;
        mFishY += mdy;
   }		

    public void ustaw_cele_losowo()
    {
    	// New targets stay between 15% and 90% of each dimension: for a width of 1000, x lies in
    	// 150..899.
    	mFishWantX=Rand.nextInt((int)(mSzerokoscA*0.75) )+ (mSzerokoscA*0.15f);
    	mFishWantY=Rand.nextInt((int)(mDlugoscA*0.75))+ (mDlugoscA*0.15f);
       
    }
	public void ustaw_cele(float x, float y) 
	{
		mFishWantX = x;
        mFishWantY = y;
	}
	
}
