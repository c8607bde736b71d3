/*
 * Writes a PostScript page description as text lines: each instance opens one output file and
 * appends drawing commands to it. The define* methods emit PostScript procedures, and the draw*
 * methods push their arguments onto the operand stack in the order those procedures pop them. So a
 * define call must reach the file before any draw call that names its procedure. Most lines go
 * through emit into the shared printer, and finish writes showpage and closes the file. The two
 * image writers are separate: they open their own file, write a complete image page and close it
 * without touching the instance stream.
 */
import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;

/**
 * Methods reuse the string fields as scratch space, so a field's value is only meaningful inside
 * the call that just set it.
 */
public class PSoutput{
/**
 * Scratch strings overwritten by the formatting methods; fileName is set only by the String
 * constructor.
 */
String fileName,numStr,numStr2,numStr3,bufStr1,bufStr2,bufStr3,bufStr4,
bufStr5,xStr,yStr,radiusStr,paintOp;
float pi=(float)3.1415927, degToRad=(float)0.01745329, points [][]=new float[15][2];
/**
 * Only the String constructor sets out and printer, so emit, and every method built on it, needs
 * an instance created that way.
 */
private OutputStream out;
private PrintStream printer;

public PSoutput()
{}

/**
 * Opens the target file at once. If opening fails, the cause is thrown as an UncheckedIOException.
 */
public PSoutput(String s){
fileName=s;
out=null;
try{
     out=new BufferedOutputStream(new FileOutputStream(fileName));
}
catch(IOException e){throw new UncheckedIOException(e);}
// PrintStream does not throw IOException on later writes; it records failures internally, so
// output after a failed or closed stream is lost without an exception.
printer=new PrintStream(out);
}

public String toText(int num){
return Integer.toString(num);
}

/**
 * Builds the result by prepending one space per missing character and never truncates, e.g.
 * padLeft(250,6) gives "   250" and padLeft(-100,6) gives "  -100".
 */
public String padLeft(int num,int size)
{
String text;
text=Integer.toString(num);
int numLength=text.length();
int numPad=size-numLength;
for (int j=0;j<numPad;j++)
{
text=(new StringBuffer(" ").append(text)).toString();
}
return text;
}

/**
 * Returns Float.toString plus one trailing space, e.g. 2.5f becomes "2.5 ". Several callers append
 * HSB values back to back with no separator, and this trailing space is what keeps those
 * PostScript tokens apart.
 */
public String formatFloat(float num,int size,int decimals){
String text=Float.toString(num);
text=(new StringBuffer(text).append(" ")).toString();
return text;
}

public void printLine(String line)
{
printer.println(line);
}

/**
 * Same output as printLine. Each call writes one line to the instance stream.
 */
public void emit(String line)
{
printer.println(line);
}

/**
 * The first two lines start with "%", so PostScript treats the file name and creator as comments.
 * The bounding box covers 598 by 840 points from the origin.
 */
public void writeHeader(String fileName,String Creator){
emit((new StringBuffer("%!  ")).append(fileName).toString()); 
emit((new StringBuffer("%   ")).append(Creator).toString());
emit("%%BoundingBox 0 0 598 840");

}

/**
 * showpage must be written before close. Any exception from close is dropped, and later emits go
 * to the closed stream.
 */
public void finish(){
emit("showpage");
try{
out.close();
}
catch(IOException e){}
}
public void scale(float s1,float s2)
{ 
numStr=formatFloat(s1,6,2);
numStr2=formatFloat(s2,6,2);
emit((new StringBuffer(numStr)).append(" ").append(numStr2).append(" scale").toString());
}

public void rotate(float s)
{ 
numStr=formatFloat(s,6,2);
emit((new StringBuffer(numStr)).append(" rotate").toString());
}

public void translate(float x, float y){
xStr=formatFloat(x,6,2);
yStr=formatFloat(y,6,2);
emit((new StringBuffer(xStr)).append(" ").append(yStr).append(" translate").toString());
}

public void setFont(String fontName, float size)
{
numStr=formatFloat(size,4,2);
emit((new StringBuffer("/")).append(fontName).append(" findfont ").append(numStr).append(" scalefont setfont").toString());
}

public void newPath()
{
emit("newpath");
}
public void clip(String buffer)
{
emit("  clip");
}

public void gsave()
{
emit("gsave");
}

public void grestore()
{
emit("grestore");
}
public void define(String def)
{
emit( (new StringBuffer("/")).append(def).append(" def").toString());
}

/**
 * Values above 1 emit nothing, so the previous gray stays in force. Values of 1 or less, including
 * negative ones, are written as given.
 */
public void setGray(float s)
{
if(s<=1)
{
numStr=formatFloat(s,4,2);
emit((new StringBuffer(numStr)).append(" setgray").toString());
}
}

public void strokeWidthStroke(float s)
{ 
numStr=formatFloat(s,4,2);
emit( (new StringBuffer(numStr)).append(" setlinewidth stroke").toString());
}

public void setLineWidth(float s)
{ 
numStr=formatFloat(s,4,2);
emit( (new StringBuffer(numStr)).append(" setlinewidth ").toString());
}

public void showText(String buffer)
{
emit( (new StringBuffer("(")).append(buffer).append(") show").toString());
}

/**
 * The procedure takes x1 y1 x2 y2 col width. It pops them with exch def from the top down, so the
 * last value pushed (width) is bound first; drawRectangle pushes them in this order.
 */
public void defineRectangle()
{
emit("/rectangle");
emit("{/width  exch def");
emit(" /col    exch def");
emit(" /y2     exch def");
emit(" /x2     exch def");
emit(" /y1     exch def");
emit(" /x1     exch def");
emit("width setlinewidth col setgray newpath  x1 y1 moveto");
emit("x2 y1 lineto x2 y2 lineto x1 y2 lineto x1 y1 lineto closepath stroke } def");

return;
}

/**
 * Emits a font re-encoding procedure and two re-encoded fonts, Times-Roman-Scand and
 * Helvetica-Bold-Scand, which setFont can then select by those names.
 */
public void defineReEncode()
{
emit("%%BeginResource: procset ReEncodeSmall           ");
emit("/reencsmalldict 12 dict def                      ");
emit("/ReEncodeSmall                                   ");
emit("{reencsmalldict begin                            ");
emit("  /newcodesandnames exch def                     ");
emit("  /newfontname exch def                          ");
emit("  /basefontname exch def                         ");
// The new font dictionary gets every entry of the base font except FID, because definefont must
// assign a new FID. The Encoding array is copied rather than shared, so the base font keeps its
// own encoding.
emit("  /basefontdict basefontname findfont def        ");
emit("  /newfont basefontdict maxlength dict def       ");
emit("  basefontdict                                   ");
emit("  {exch dup /FID ne                              ");
emit("    {dup /Encoding eq                            ");
emit("      {exch dup length array copy                ");
emit("        newfont 3 1 roll put}                    ");
emit("      {exch newfont 3 1 roll put}                ");
emit("      ifelse                                     ");
emit("    }                                            ");
emit("    {pop pop}                                    ");
emit("    ifelse                                       ");
emit("    } forall                                     ");
emit("  newfont /FontName newfontname put              ");
// aload spreads the code/name pairs onto the stack; length 2 idiv gives the pair count, and each
// repeat stores one glyph name at its code in the copied Encoding.
emit("  newcodesandnames aload pop                     ");
emit("  newcodesandnames length 2 idiv                 ");
emit("  {newfont /Encoding get 3 1 roll put}           ");
emit("  repeat                                         ");
emit("  newfontname newfont definefont pop             ");
emit("  end                                            ");
emit("} def                                            ");
emit("%%EndResource                                    ");
emit("%%BeginSetup      ");
emit("/#copies 1 def    ");
emit("/scandvec [       ");
emit("8#260 /Degree     ");
emit("8#300 /Agrave     ");
emit("8#305 /Aring      ");
emit("8#311 /Eacute     ");
emit("8#321 /Ntilde     ");
emit("8#322 /Ograve     ");
emit("8#323 /Oacute     ");
emit("8#324 /Ocircumflex");
emit("8#325 /Otilde     ");
emit("8#330 /Oslash     ");
emit("8#331 /Ugrave     ");
emit("8#332 /Uacute     ");
emit("8#333 /Ucircumflex");
emit("8#334 /agrave     ");
emit("8#340 /aacute     ");
emit("8#344 /adieresis  ");
emit("8#347 /Ccedilla   ");
emit("8#361 /ntilde     ");
emit("8#362 /ograve     ");
emit("8#364 /ocircumflex");
emit("8#370 /oslash     ");
emit("] def             ");
// Each line takes the base font name, the new name and the pair list, in the order ReEncodeSmall
// pops them.
emit("/Times-Roman /Times-Roman-Scand scandvec ReEncodeSmall       ");
emit("/Helvetica-Bold /Helvetica-Bold-Scand scandvec ReEncodeSmall ");
emit("%%EndSetup                                                   ");
return;
}

/**
 * Pops width, radius, y, x, c, so drawCircle pushes the gray value first and the line width last.
 * It strokes a full 0 to 360 arc.
 */
public void defineCircle()
{
emit("/circle");
emit("{/width  exch def");
emit(" /radius exch def");
emit(" /y      exch def");
emit(" /x      exch def");
emit(" /c      exch def");
emit("c setgray width setlinewidth x y radius 0 360 arc stroke } def");

}

/**
 * Fills a circle in gray col, then outlines it in black at width 0.5.
 */
public void defineDisc()
{
emit("/disc");
emit("{/col  exch def");
emit(" /radius exch def");
emit(" /y      exch def");
emit(" /x      exch def");
emit("col setgray x y radius 0 360 arc fill                      "); 
emit("0.5 setlinewidth 0 setgray x y radius 0 360 arc stroke} def");
}

/**
 * Takes position, radius and hue, saturation, brightness. drawColorDisc supplies the last three
 * from Color.RGBtoHSB, whose 0 to 1 hue matches what sethsbcolor expects.
 */
public void defineColorDisc()
{
emit("/colordisc");
emit("{/b      exch def");
emit(" /s      exch def");
emit(" /h      exch def");
emit(" /radius exch def");
emit(" /y      exch def");
emit(" /x      exch def");
emit("h s b sethsbcolor x y radius 0 360 arc fill                ");
emit("0.5 setlinewidth 0 setgray x y radius 0 360 arc stroke} def");
}

/**
 * Fills the disc white and outlines it in black. col is still popped so the stack stays balanced
 * for callers that push four values.
 */
public void defineEdisc()
{
emit("/edisc");
emit("{/col    exch def");
emit(" /radius exch def");
emit(" /y      exch def");
emit(" /x      exch def");
emit("1 setgray x y radius 0 360 arc fill                        "); 
emit("0.5 setlinewidth 0 setgray x y radius 0 360 arc stroke} def");
}

/**
 * Like disc, but adds a white ring of width 0.3 at radius+1 outside the black outline, e.g. radius
 * 5 gives the ring at 6.
 */
public void defineFdisc()
{
emit("/fdisc");
emit("{/col    exch def");
emit(" /radius exch def");
emit(" /y      exch def");
emit(" /x      exch def");
emit(" /r2 radius 1 add def                                  "); 
emit("col setgray x y radius 0 360 arc fill                  ");  
emit("0.5 setlinewidth 0 setgray x y radius 0 360 arc stroke ");
emit("0.3 setlinewidth 1 setgray x y r2 0 360 arc stroke} def");
}

/**
 * White fill with the outline stroked in the given HSB color; drawEdiscC pushes zero for all three
 * components, so its outline comes out black.
 */
public void defineEdiscC()
{
emit("/edisc_c");
emit("{/b      exch def");
emit(" /s      exch def");
emit(" /h      exch def");
emit(" /radius exch def");
emit(" /y      exch def");
emit(" /x      exch def");
emit("1 setgray x y radius 0 360 arc fill                                "); 
emit("0.5 setlinewidth h s b sethsbcolor x y radius 0 360 arc stroke} def");
}

/**
 * HSB-colored fill with a black outline and a white outer ring at radius+1, pushed with zero HSB
 * components by drawFdiscC.
 */
public void defineFdiscC()
{
emit("/fdisc_c");
emit("{/b      exch def");
emit(" /s      exch def");
emit(" /h      exch def");
emit(" /radius exch def");
emit(" /y      exch def");
emit(" /x      exch def");
emit(" /r2 radius 1 add def                                  "); 
emit("h s b sethsbcolor x y radius 0 360 arc fill            "); 
emit("0.5 setlinewidth 0 setgray x y radius 0 360 arc stroke ");
emit("0.3 setlinewidth 1 setgray x y r2 0 360 arc stroke} def");
}

/**
 * Draws a shaded sphere: it clips to the disc, then fills shrinking concentric circles around a
 * highlight point offset by (xl, yl) times radius. RL is radius plus that offset distance, so the
 * first circle covers the whole clipped disc.
 */
public void defineAtom()
{
emit("/atom                                              ");
emit("{ /cont exch def                                   ");
emit("  /yl exch def                                     ");
emit("  /xl exch def                                     ");
emit("  /nstep exch def                                  ");
emit("  /color exch def                                  ");
emit("  /radius exch def                                 ");
emit("  /ym exch def                                     ");
emit("  /xm exch def                                     ");
emit("  /xl xl radius mul def                            ");
emit("  /yl yl radius mul def                            ");
emit("  /r1 xl xl mul yl yl mul add sqrt def             ");
emit("  /RL radius r1 add def                            ");
// With color 0.5 and nstep 5, step is (1-0.5)/5 = 0.1, so the for loop sets gray 0.5, 0.6 and so
// on up to 1.0.
emit("  /step 1 color sub nstep div def                  ");
emit("gsave newpath xm ym radius 0 360 arc closepath  clip                   ");
emit("xm ym translate xl yl translate                                        ");
// scale is cumulative inside the loop, so each fill has 0.9 times the previous radius (RL*0.9,
// RL*0.81, ...), leaving the lightest gray in the smallest circle around the highlight.
emit("color step 1 {setgray 0.9 0.9 scale 0 0 RL 0 360 arc fill} for         ");
emit("grestore 0.5 setlinewidth cont setgray xm ym radius 0 360 arc stroke} def ");

return;
}

/**
 * Same clipped highlight shading as atom, but it varies HSB brightness at full saturation with hue
 * color instead of gray, and the outline is black.
 */
public void defineColorAtom()
{
emit("/coloratom                                         ");
emit("{ /yl exch def                                     ");
emit("  /xl exch def                                     ");
emit("  /nstep exch def                                  ");
emit("  /color exch def                                  ");
emit("  /radius exch def                                 ");
emit("  /ym exch def                                     ");
emit("  /xm exch def                                     ");
emit("  /xl xl radius mul def                            ");
emit("  /yl yl radius mul def                            ");
emit("  /r1 xl xl mul yl yl mul add sqrt def             ");
emit("  /RL radius r1 add def                            ");
// For loop index i sets brightness 0.2+0.05*i, e.g. nstep 10 runs from 0.25 to 0.70.
emit(" /setcol {/i exch def                              ");
emit("          /b 0.2 0.05 i mul add def                ");
emit("          color 1 b sethsbcolor } def              ");
emit("gsave newpath xm ym radius 0 360 arc closepath  clip                   ");
emit("xm ym translate xl yl translate                                        ");
emit("1 1 nstep{setcol 0.9 0.9 scale 0 0 RL 0 360 arc fill} for              ");
emit("grestore 0.5 setlinewidth 0 setgray xm ym radius 0 360 arc stroke} def ");

return;
}

/**
 * Draws a shaded rod: end discs and then strokes from (x1,y1) to (x2,y2), with gray rising from 0
 * to col in 0.05 steps while the size shrinks by 0.92 each step. The result is a dark rim and a
 * lighter, narrower core.
 */
public void defineBond()
{
emit("/bond              ");
emit("{ /col exch def    ");
emit("  /width exch def  ");
emit("  /y2 exch def     ");
emit("  /x2 exch def     ");
emit("  /y1 exch def     ");
emit("  /x1 exch def     ");
// reduce rewrites width itself, so the first stroke already uses 0.92*width. With col 0.5 there
// are 11 passes, and the last uses width*0.92^11.
emit("  /reduce {/width width 0.92 mul def width setlinewidth }def       ");
emit("  /bondstart                                                       ");
emit("  { /r width 0.47 mul def                                          ");
emit("    /red_uce {/r r 0.92 mul def} def                               ");
emit("    0 0.05 col{setgray x1 y1 r 0 360 arc fill red_uce} for} def    ");
emit("  bondstart gsave                                                  ");
// The strokes run between gsave and grestore, so the changing line width and gray do not persist
// after the bond.
emit("  0 0.05 col {setgray reduce x1 y1 moveto x2 y2 lineto stroke} for ");
emit("  grestore } def                                                   ");

return;
}

/**
 * Colored form of bond: 20 passes for the end disc and 20 strokes, each colored by setcol with hue
 * color and shrinking by 0.92.
 */
public void defineCbnd()
{
emit("/cbnd         ");
emit("{ /color exch def  ");
emit("  /width exch def  ");
emit("  /y2 exch def     ");
emit("  /x2 exch def     ");
emit("  /y1 exch def     ");
emit("  /x1 exch def     ");
emit("  /reduce {/width width 0.92 mul def width setlinewidth }def  ");
// For pass i, brightness is 1-1/i and saturation is 1.4-i/20. Pass 1 gives brightness 0, and pass
// 20 gives brightness 0.95 with saturation 0.4.
emit(" /setcol {/i exch def                                         ");
emit("          /b2 21 i sub def                                    ");
emit("          /b1  1 i div def                                    ");
emit("          /s 1.4 i 20 div sub def                             ");
emit("          /b 1 b1 sub def                                     ");
emit("          color s b sethsbcolor } def                         ");
emit("  /bondstart                                                  ");
emit("  { /r width 0.47 mul def                                     ");
emit("    /red_uce {/r r 0.92 mul def} def                          ");
emit("    1 1 20{setcol x1 y1 r 0 360 arc fill red_uce} for} def    ");
emit("  bondstart gsave                                             ");
emit("  1 1 20 {setcol reduce x1 y1 moveto x2 y2 lineto stroke} for ");
emit("  grestore } def                                              ");

return;
}
/**
 * The emitted cliparea procedure builds a closed rectangle path from x1 y1 x2 y2 in its own
 * dictionary. It does not clip, so the caller applies clip to the path it leaves.
 */
public void defineClipArea() 
{

emit("/clipdict 8 dict def     ");
emit("/cliparea                ");
emit("{ clipdict begin         ");
emit("/y2 exch def /x2 exch def");
emit("/y1 exch def /x1 exch def");

// This newpath is written inside the procedure body, so it runs each time cliparea runs, not when
// it is defined.
newPath();
emit("x1 y1 moveto x2 y1 lineto");
emit("x2 y2 lineto x1 y2 lineto");
emit("closepath                ");
emit("end                      ");
emit("} bind def               ");
return;
}
/**
 * centerdash takes a dash array, measures the current path with pathlength and sets a dash offset
 * so the pattern is balanced between the two ends.
 */
public void defineCenterDash()
{
emit("/centerdash                                           ");
emit("{ /pattern exch def                                   "); 
emit("/pathlen pathlength def                               ");
emit("/patternlength 0 def                                  ");
emit("pattern                                               ");
emit("{ patternlength add /patternlength exch def } forall  ");
// An odd-length dash array repeats with on and off swapped, so one full cycle is twice the summed
// length.
emit("pattern length 2 mod 0 ne                             ");
emit("{ /patternlength patternlength 2 mul def } if         ");
emit("/first pattern 0 get def                              ");
emit("/last patternlength first sub def                     ");
// For pattern [6 4] on a path 50 long: patternlength 10, first 6, last 4, n = (50-4) idiv 10 = 4,
// endpart = (50-40-4)/2 = 3, offset = 6-3 = 3.
emit("/n pathlen last sub patternlength idiv def            ");
emit("/endpart pathlen patternlength n mul sub              ");
emit(" last sub 2 div def                                   ");
emit("/offset first endpart sub def                         ");
emit("pattern offset setdash } def                          ");
// pathlength flattens the current path and sums the straight segment lengths. Its closepath
// handler adds the segment back to the last moveto point, and curves cannot occur after
// flattening.
emit("/pathlength                                           ");
emit("{ flattenpath /dist 0 def                             ");
emit("{ /yfirst exch def /xfirst exch def                   ");
emit("/ymoveto yfirst def /xmoveto xfirst def }             ");
emit("{ /ynext exch def /xnext exch def                     ");
emit("/dist dist ynext yfirst sub dup mul                   ");
emit(" xnext xfirst sub dup mul add sqrt add def            ");
emit("/yfirst ynext def /xfirst xnext def }                 ");
emit("{}                                                    ");
emit("{ /ynext ymoveto def /xnext xmoveto def               ");
emit("/dist dist ynext yfirst sub dup mul                   ");
emit(" xnext xfirst sub dup mul add sqrt add def            ");
emit("/yfirst ynext def /xfirst xnext def }                 ");
emit("pathforall dist } def                                 ");

return;
}

/**
 * Pops b s h width y2 x2 y1 x1, so drawColorLine pushes the endpoints, then the width, then hue,
 * saturation and brightness.
 */
public void defineCline()
{
emit("/cline");
emit("{/b      exch def");
emit(" /s      exch def");
emit(" /h      exch def");
emit(" /width  exch def");
emit(" /y2     exch def");
emit(" /x2     exch def");
emit(" /y1     exch def");
emit(" /x1     exch def");
emit("width setlinewidth h s b sethsbcolor         ");
emit("newpath x1 y1 moveto x2 y2 lineto stroke} def");
return;
}

/**
 * Gray line between two points. drawLine pushes the width before the gray, matching this pop
 * order.
 */
public void defineDoline()
{
emit("/doline");
emit("{/gray   exch def");
emit(" /width  exch def");
emit(" /y2     exch def");
emit(" /x2     exch def");
emit(" /y1     exch def");
emit(" /x1     exch def");
emit("gray setgray width setlinewidth              ");
emit("newpath x1 y1 moveto x2 y2 lineto stroke} def");

return;
}

/**
 * Fills a quadrilateral in the HSB color and then outlines the same four points in black at width
 * 0.5.
 */
public void defineDofacet4c()
{
emit("/dofacet4c");
emit("{/b      exch def");
emit(" /s      exch def");
emit(" /h      exch def");
emit(" /y4     exch def");
emit(" /x4     exch def");
emit(" /y3     exch def");
emit(" /x3     exch def");
emit(" /y2     exch def");
emit(" /x2     exch def");
emit(" /y1     exch def");
emit(" /x1     exch def");
emit("h s b sethsbcolor x1 y1 moveto x2 y2 lineto x3 y3 lineto x4 y4 lineto x1 y1 lineto fill");
emit("0 setgray 0.5 setlinewidth x1 y1 moveto x2 y2 lineto x3 y3 lineto x4 y4 lineto x1 y1 lineto stroke }def");

return;
}

/**
 * cont is popped first, so it is the last value pushed; drawFacet4 pushes the fill gray and then
 * the darker outline gray.
 */
public void defineDofacet4()
{
emit("/dofacet4");
emit("{/cont   exch def");
emit(" /gray   exch def");
emit(" /y4     exch def");
emit(" /x4     exch def");
emit(" /y3     exch def");
emit(" /x3     exch def");
emit(" /y2     exch def");
emit(" /x2     exch def");
emit(" /y1     exch def");
emit(" /x1     exch def");
emit("gray setgray x1 y1 moveto x2 y2 lineto x3 y3 lineto x4 y4 lineto x1 y1 lineto fill");
emit("cont setgray 0.5 setlinewidth x1 y1 moveto x2 y2 lineto x3 y3 lineto x4 y4 lineto x1 y1 lineto stroke }def");

return;
}

/**
 * Takes only the eight coordinates and fills the quadrilateral white with a black outline.
 */
public void defineDoefacet4()
{
emit("/doefacet4");
emit("{/y4     exch def");
emit(" /x4     exch def");
emit(" /y3     exch def");
emit(" /x3     exch def");
emit(" /y2     exch def");
emit(" /x2     exch def");
emit(" /y1     exch def");
emit(" /x1     exch def");
emit("1 setgray x1 y1 moveto x2 y2 lineto x3 y3 lineto x4 y4 lineto x1 y1 lineto fill");
emit("0 setgray 0.5 setlinewidth x1 y1 moveto x2 y2 lineto x3 y3 lineto x4 y4 lineto x1 y1 lineto stroke }def");

return;
}

/**
 * Builds a closed arrow outline along the x axis from tail to tip, then restores the saved matrix.
 * The path keeps its page position because points are fixed in device space when added. It paints
 * nothing, so the caller must fill or stroke.
 */
public void defineArrow()
{
emit("/arrowdict 14 dict def               ");
emit("arrowdict begin                      ");
emit("/mtrx matrix def                     ");
emit("end                                  ");
emit("/arrow                               ");
emit("{arrowdict begin                     ");
emit("/headlength exch def                 ");
emit("/halfheadthickness exch 2 div def    ");
emit("/halfthickness exch 2 div def        ");
emit("/tipy exch def /tipx exch def        ");
emit("/taily exch def /tailx exch def      ");
emit("/dx tipx tailx sub def               ");
emit("/dy tipy taily sub def               ");
emit("/arrowlength dx dx mul dy dy mul add ");
emit("sqrt def                             ");
// atan returns degrees. Tail (0,0) and tip (30,40) give length 50 and an angle of about 53.13;
// with headlength 10, the head starts at base 40.
emit("/angle dy dx atan def                ");
emit("/base arrowlength headlength sub def ");
emit("/savematrix mtrx currentmatrix def   ");
emit("tailx taily translate                ");
emit("angle rotate                         ");
emit("0 halfthickness neg moveto           ");
emit("base halfthickness neg lineto        ");
emit("base halfheadthickness neg lineto    ");
emit("arrowlength 0 lineto                 ");
emit("base halfheadthickness lineto        ");
emit("base halfthickness lineto            ");
emit("0 halfthickness lineto               ");
emit("closepath                            ");
// The procedure restores the matrix saved at entry and leaves the dictionary, so the caller's
// coordinate system is unchanged.
emit("savematrix setmatrix end } def       ");

return;
}

/**
 * fractionshow takes numerator and denominator strings. It shows the numerator raised in a reduced
 * font (0.65 wide, 0.6 high), a separator in the regular font, and the denominator back on the
 * baseline.
 */
public void defineFractionShow()
{
emit("/fractiondict 5 dict def                  ");
emit("/fractionshow                             ");
emit("{ fractiondict begin                      ");
emit("/denominator exch def                     ");
emit("/numerator exch def                       ");
emit("/regularfont currentfont def              ");
emit("/fractionfont currentfont [.65 0 0 .6 0 0]");
emit("makefont def                              ");
// These Java calls write gsave and newpath into the procedure body, so measuring the digit outline
// does not disturb the caller's path. The grestore below discards the measuring path.
gsave();
newPath();
emit("0 0 moveto                                ");
emit("(1) true charpath                         ");
emit("flattenpath pathbbox                      ");
emit("/height exch def pop pop pop              ");
grestore();
// The numerator is lifted by 0.4 times the measured digit height, and the next rmoveto lowers by
// the same amount.
emit("0 .4 height mul rmoveto                   ");
emit("fractionfont setfont numerator show       ");
emit("0 .4 height mul neg rmoveto               ");
emit("regularfont setfont (\u00a4) show           ");
emit("fractionfont setfont denominator show     ");
emit("regularfont setfont end } def             ");

return;
}

/**
 * pathtext places each character of str along the current path, starting offset units from its
 * start and rotating each glyph to the direction of its segment. It ends with newpath, so the path
 * is consumed.
 */
public void definePathText()
{
emit("/pathtextdict 26 dict def                               ");
emit("/pathtext                                               ");
emit("{ pathtextdict begin /offset exch def /str exch def     ");
emit("/pathdist 0 def /setdist offset def                     ");
// The gsave here is matched by the grestore written next from Java, which restores the unflattened
// path before the final newpath.
emit("/charcount 0 def gsave flattenpath                      ");
emit("{movetoproc} {linetoproc} {curvetoproc} {closepathproc} ");
emit("pathforall                                              ");
grestore();
emit("newpath end } def                                       ");
emit("pathtextdict begin                                      ");
emit("/movetoproc                                             ");
emit("{ /newy exch def /newx exch def                         ");
emit("/firstx newx def /firsty newy def                       ");
emit("/ovr 0 def                                              ");
emit("newx newy transform                                     ");
emit("/cpy exch def /cpx exch def } def                       ");
emit("/linetoproc                                             ");
emit("{ /oldx newx def /oldy newy def                         ");
emit("/newy exch def /newx exch def                           ");
emit("/dx newx oldx sub def                                   ");
emit("/dy newy oldy sub def                                   ");
emit("/dist dx dup mul dy dup mul add sqrt def                ");
emit("dist 0 ne                                               ");
// ovr carries the distance left over from the previous segment, so a character that falls past one
// segment's end starts that far into the next.
emit("{ /dsx dx dist div ovr mul def                          ");
emit("/dsy dy dist div ovr mul def                            ");
emit("oldx dsx add oldy dsy add transform                     ");
emit("/cpy exch def /cpx exch def                             ");
emit("/pathdist pathdist dist add def                         ");
// Characters keep being placed while the next start distance setdist lies within the distance
// covered so far. Placement stops when str runs out or the rest belongs to a later segment.
emit("{ setdist pathdist le                                   ");
emit("{ charcount str length lt                               ");
emit("{setchar} {exit} ifelse }                               ");
emit("{ /ovr setdist pathdist sub def                         ");
emit("exit } ifelse } loop } if } def                         ");
emit("/curvetoproc                                            ");
emit("{ (ERROR: No curveto after flattenpath!)print } def     ");
emit("/closepathproc                                          ");
emit("{ firstx firsty linetoproc                              ");
emit("  firstx firsty movetoproc } def                        ");
emit("/setchar                                                ");
emit("{ /char str charcount 1 getinterval def                 ");
emit("/charcount charcount 1 add def                          ");
emit("/charwidth char stringwidth pop def                     ");
// gsave and grestore wrap the translate and rotate for a single glyph. The current point is kept
// in device coordinates (cpx, cpy) so it survives the grestore.
gsave();
emit("cpx cpy itransform translate                            ");
emit("dy dx atan rotate                                       ");
emit("0 0 moveto char show                                    ");
// After show, the current point is the end of the glyph, and storing it moves the next character's
// position along.
emit("currentpoint transform                                  ");
emit("/cpy exch def /cpx exch def                             ");
grestore(); 
emit("/setdist setdist charwidth add def } def end            ");


return;
}

/**
 * Fills a triangle in the given gray with no outline.
 */
public void defineTrl()
{
emit("/trl");
emit("{/gray   exch def");
emit(" /y3     exch def");
emit(" /x3     exch def");
emit(" /y2     exch def");
emit(" /x2     exch def");
emit(" /y1     exch def");
emit(" /x1     exch def");
emit("gray setgray x1 y1 moveto x2 y2 lineto x3 y3 lineto x1 y1 lineto fill } def");

return;
}

/**
 * Fills a triangle in the HSB color with no outline.
 */
public void defineTrlc()
{
emit("/trlc");
emit("{/b      exch def");
emit(" /s      exch def");
emit(" /h      exch def");
emit(" /y3     exch def");
emit(" /x3     exch def");
emit(" /y2     exch def");
emit(" /x2     exch def");
emit(" /y1     exch def");
emit(" /x1     exch def");
emit("h s b sethsbcolor x1 y1 moveto x2 y2 lineto x3 y3 lineto x1 y1 lineto fill } def");

return;
}

/**
 * Clamps to 0..255 and returns two hex digits, e.g. 200 gives "c8", 1 gives "01", and 300 or more
 * gives "FF". readhexstring accepts both letter cases.
 */
String hexByte(int x)
{
String hexInt[]= {"0","1","2","3","4","5","6","7","8","9","a","b","c","d","e","f"};
String hexDec2;
int div1,div2;
if (x<=0) hexDec2="00";
else if (x>=255) hexDec2="FF";
else {
div1=x/16;
div2=x%16;
hexDec2=(new StringBuffer(hexInt[div1]).append(hexInt[div2])).toString();
 }
return hexDec2;
}




/*
 *   writes B/W image file, only for a 100x100 bitmap.
 */
public void writeBwImage(String fileName,int[] buf)
{
// A local stream independent of the instance stream, so this works on an instance made with the
// no-argument constructor.
OutputStream out=null;
try {
    out = new BufferedOutputStream(new FileOutputStream(fileName));
} catch(IOException e){throw new UncheckedIOException(e);}
PrintStream printer = new PrintStream(out);
printer.println("%!PS-Adobe-3.0 EPSF-3.0");
printer.println("%%BoundingBox: 0 0 598 840");
printer.println("50 700 translate ");
printer.println("/picstr 100 string def");
printer.println("400 400 scale");
printer.println("100 100 8");
printer.println("[100 0 0 -100 0 0]");
printer.println("{currentfile picstr readhexstring pop} image");

int i,r,g,b,i4;
// buf needs at least 10000 entries, read row by row. The 100 by 100 image with the matrix [100 0 0
// -100 0 0] scaled by 400 hangs downward from the translated origin, from y 700 to 300.
for (i=0;i<10000;i++)
{
i4=buf[i];
r=(i4>>16) & 0x000000ff;
g=(i4>>8)  & 0x000000ff;
b=(i4)     & 0x000000ff;
// Gray is the integer mean of the red, green and blue bytes, e.g. 0xFF8040 gives (255+128+64)/3 =
// 149, written as "95".
int l=(r+g+b)/3;
printer.print(hexByte(l)); 
}
printer.println("showpage");
try{
       out.close();
    } catch(IOException e){System.out.println("Unable to close tmp/screencoord");}
System.out.println("PS100bw - done");
}
   
// color or b/w   1=b/w image
//                2=color image

public void writeImage(String fileName,int[] buf,int xsize,int ysize,int type)
{
// picsize becomes the byte length of the string each readhexstring call fills.
int picsize,n,maxsize,picsize1;
picsize1=256;
//define largest matrix size that is <256
while(true)
{
// Counts down from 255 to the first divisor of xsize*ysize, e.g. 100 by 100 gives 250. The loop
// stops at 1 at the latest, since every int is divisible by 1.
picsize1--;
n=xsize*ysize/picsize1;
if( (xsize*ysize-(n*picsize1))==0) { picsize=picsize1;break; }
}
    // Both image axes are mapped through the longer side, so the image keeps its aspect ratio
    // inside the 550-point square.
    maxsize=xsize;
    if (ysize>xsize) maxsize=ysize;
OutputStream out=null;
try {
    out = new BufferedOutputStream(new FileOutputStream(fileName));
} catch(IOException e){throw new UncheckedIOException(e);}
PrintStream printer = new PrintStream(out);
printer.println("%!PS-Adobe-3.0 EPSF-3.0");
printer.println("%%BoundingBox: 0 0 598 840");
printer.println("25 800 translate ");
printer.println((new StringBuffer("/picstr ")).append(padLeft(picsize,6)).append(" string def").toString());
printer.println("550 550 scale");
printer.println((new StringBuffer(padLeft(xsize,6))).append(padLeft(ysize,6)).append(" 8").toString());
// The negative y scale makes row 0 the top row, drawn at the translated origin with later rows
// below it.
printer.println((new StringBuffer("[")).append(padLeft(maxsize,6)).append(" 0 0 ").append(padLeft(-maxsize,6)).append(" 0 0]").toString());
if(type ==1)  printer.println("{currentfile picstr readhexstring pop} image");
if(type ==2)  printer.println("{currentfile picstr readhexstring pop} false 3 colorimage");

int i,ired,igreen,iblue,i2;
// Only types 1 and 2 write an image operator and pixel data. Type 2 writes three hex bytes per
// pixel in red, green, blue order to match colorimage's three components.
for (i=0;i<xsize*ysize;i++)
{
i2=buf[i];
iblue =(i2)      & 0x000000ff;
igreen=(i2>>8)   & 0x000000ff;
ired  =(i2>>16) & 0x000000ff;
int l             =(ired + iblue + igreen)/3;
if(type == 1)
{
printer.print(hexByte(l));                                    
}
if(type == 2)
{
printer.print(hexByte(ired));                        
printer.print(hexByte(igreen));                      
printer.print(hexByte(iblue));                       
}
}
printer.println("showpage");
try{
       out.close();
    } catch(IOException e){System.out.println("Unable to close tmp/screencoord");}
System.out.println("PSimage - done");
}

/**
 * Pushes values in the order the atom procedure pops them, so defineAtom must already be in the
 * output.
 */
public void drawAtom(float xm,float ym,float radius,
                               float color, float nstep,
                               float xl, float yl)
{
// The outline gray is 0.2 darker than the fill, floored at 0, e.g. 0.5 gives 0.3 and 0.1 gives 0.
float cont=Math.max((float)(color-.2),0.0F);
emit( (new StringBuffer(formatFloat(xm,6,2))).append(" ").append(formatFloat(ym,6,2)).append(" ").append(formatFloat(radius,6,2)).append(" ").append(formatFloat(color,6,2)).append(" ").append(formatFloat(nstep,6,2)).append(" ").append(formatFloat(xl,6,2)).append(" ").append(formatFloat(yl,6,2)).append(" ").append(formatFloat(cont,6,2)).append(" atom").toString() );
}

/**
 * Only the hue of color is passed, because coloratom varies brightness itself at full saturation.
 */
public void drawColorAtom(float xm,float ym,float radius,
                                float nstep,
                                float xl,float yl, Color color) 
{
    float hsbvals[]=new float[3];
   Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), hsbvals);
  emit( (new StringBuffer(formatFloat(xm,6,2))).append(" ").append(formatFloat(ym,6,2)).append(" ").append(formatFloat(radius,6,2)).append(" ").append(formatFloat(hsbvals[0],6,2)).append(" ").append(formatFloat(nstep,6,2)).append(" ").append(formatFloat(xl,6,2)).append(" ").append(formatFloat(yl,6,2)).append(" coloratom").toString() );
}

/**
 * Argument order matches the rectangle procedure's pop order; defineRectangle must run first.
 */
public void drawRectangle(float x1,float y1,float x2,float y2,float col,float lweight)
{
emit((new StringBuffer(formatFloat(x1,6,2))).append(" ").append(formatFloat(y1,6,2)).append(" ").append(formatFloat(x2,6,2)).append(" ").append(formatFloat(y2,6,2)).append(" ").append(formatFloat(col,6,2)).append(" ").append(formatFloat(lweight,6,2)).append(" rectangle").toString());	 			 
}

/**
 * Traces an axis-aligned box of size w*fac by h*fac from (x,y) with relative moves. Mode 1 fills,
 * mode 0 strokes at lweight, and mode 2 emits clip, all inside gsave/grestore.
 */
public void drawPolygon(float fac, float w, float h, float x, float y, float col, float lweight, int mode)
{
gsave();
emit("newpath");
emit((new StringBuffer(formatFloat(x,6,2))).append(" ").append(formatFloat(y,6,2)).append("  moveto").toString());
xStr=(formatFloat(w*fac,6,2));
yStr=(formatFloat(h*fac,6,2));
emit((new StringBuffer("0 ")).append(yStr).append(" rlineto").toString());
emit((new StringBuffer(xStr)).append(" 0  rlineto").toString());
emit((new StringBuffer("0 -")).append(yStr).append(" rlineto").toString());
emit((new StringBuffer("-")).append(xStr).append(" 0  rlineto").toString());
emit("closepath"); 
setGray(col);
if(mode==1) emit("fill");
if(mode==0){
xStr=(formatFloat(lweight,4,2));
emit((new StringBuffer(xStr)).append(" setlinewidth").toString());
emit("stroke");}
if(mode==2) emit("clip");
grestore();

}

/**
 * Pushes position, radius and gray for edisc, which draws a white disc.
 */
public void drawEdisc(float x, float y, float r, float color)
{
emit( ( (new StringBuffer(formatFloat(x,6,2))).append(" ").append(formatFloat(y,6,2)).append(" ").append(formatFloat(r,6,2)).append(" ").append(formatFloat(color,6,2)).append(" edisc").toString() ));
}

public void drawFdisc(float x, float y, float r, float color)
{
emit( ( (new StringBuffer(formatFloat(x,6,2))).append(" ").append(formatFloat(y,6,2)).append(" ").append(formatFloat(r,6,2)).append(" ").append(formatFloat(color,6,2)).append(" fdisc").toString() ));
}

/**
 * Pushes zero for hue, saturation and brightness after the position and radius.
 */
public void drawEdiscC(float x, float y, float r, int ndr)
{
emit( ( (new StringBuffer(formatFloat(x,6,2))).append(" ").append(formatFloat(y,6,2)).append(" ").append(formatFloat(r,6,2)).append(" ").append(formatFloat(0.0F,6,2)).append(" ").append(formatFloat(0.0F,6,2)).append(" ").append(formatFloat(0.0F,6,2)).append(" edisc_c").toString() ));
}

public void drawFdiscC(float x, float y, float r, int ndr)
{
emit( ( (new StringBuffer(formatFloat(x,6,2))).append(" ").append(formatFloat(y,6,2)).append(" ").append(formatFloat(r,6,2)).append(" ").append(formatFloat(0.0F,6,2)).append(" ").append(formatFloat(0.0F,6,2)).append(" ").append(formatFloat(0.0F,6,2)).append(" fdisc_c").toString() ));
}

/**
 * Pushes the gray first to match the circle procedure's pop order.
 */
public void drawCircle(float x, float y, float r, float col, float lweight)
{
 emit( (new StringBuffer(formatFloat(col,6,2))).append(" ").append(formatFloat(x,6,2)).append(" ").append(formatFloat(y,6,2)).append(" ").append(formatFloat(r,6,2)).append(" ").append(formatFloat(lweight,6,2)).append(" circle").toString() );
}

/**
 * The three HSB components come from Color.RGBtoHSB and are written with spaces between them.
 */
public void drawColorDisc(float x, float y, float r, Color col)
{
   float hsbvals[] = new float[3];
   Color.RGBtoHSB(col.getRed(), col.getGreen(), col.getBlue(), hsbvals);
   emit( ( (new StringBuffer(formatFloat(x,6,2))).append(" ").append(formatFloat(y,6,2)).append(" ").append(formatFloat(r,6,2)).append(" ").append(formatFloat(hsbvals[0],6,2)).append(" ").append(formatFloat(hsbvals[1],6,2)).append(" ").append(formatFloat(hsbvals[2],6,2)).append(" colordisc").toString() ));
}

/**
 * Defines doACircle to build a circle of the given radius at the origin and apply paintOp, then
 * translates to relative plus absolute position and runs it.
 */
public void drawArc(float xrelative, float yrelative, float radius, float xabsolute, float yabsolute, float color, float lweight, int mode)
{
gsave();
newPath();
// Mode 0 strokes, mode 1 fills, and mode 2 leaves the circle only as a path.
if(mode==0) paintOp="stroke";
if(mode==1) paintOp="fill";
if(mode==2) paintOp="";

emit("/doACircle");
radiusStr=formatFloat(radius,6,2);
emit( (new StringBuffer("{ 0 0 ")).append(radiusStr).append(" 0 360 arc ").append(paintOp).append(" } def").toString() );
// strokeWidthStroke also strokes, but the path is still empty after newPath, so it only sets the
// line width.
if(mode < 2) {
             setGray(color);
             strokeWidthStroke(lweight);
             }
float xrel=xrelative+xabsolute;
float yrel=yrelative+yabsolute;
xStr=formatFloat(xrel,6,2);
yStr=formatFloat(yrel,6,2);
emit((new StringBuffer(xStr)).append(" ").append(yStr).append(" translate doACircle").toString());
// In mode 2, gsave stays open and the translated circle path stays current, so the caller must
// paint or clip it and then write a matching grestore.
if(mode < 2) grestore();
}

/**
 * Shows zipstr repeatedly, each copy shifted by (x, y) from the last, with gray falling from 0.95
 * toward 0 in 0.05 steps. It then draws one final copy in the given gray on top.
 */
public void drawZip(float xrelative, float yrelative, float x, float y, float color, String zipstr)
{
gsave();
numStr=formatFloat(xrelative,6,2);
numStr2=formatFloat(yrelative,6,2);
numStr3=formatFloat(color,4,2);  
emit("/printZip");
emit((new StringBuffer("{0 0 moveto (")).append(zipstr).append(") show} def").toString());  
emit((new StringBuffer(numStr)).append(" ").append(numStr2).append(" translate").toString()); 
numStr=formatFloat(x,6,2);
numStr2=formatFloat(y,6,2);
// These three numbers are the start, increment and limit of the PostScript for loop emitted on the
// next line.
emit(".95 -.05 0");
emit((new StringBuffer("{setgray printZip ")).append(numStr).append(" ").append(numStr2).append(" translate} for").toString()); 
emit((new StringBuffer(numStr3)).append(" setgray printZip").toString());
grestore();
}

/**
 * setGray is written outside the gsave, so the gray stays in effect after the text.
 */
public void drawText(float x, float y, float color, String buffer)
{
setGray(color);
printLine( (new StringBuffer("gsave  ")).append(formatFloat(x,6,2)).append(" ").append(formatFloat(y,6,2)).append(" moveto (").append(buffer).append(") show  grestore").toString());
}

/**
 * The color is set inside gsave, so it does not change later drawing. The three HSB values rely on
 * formatFloat's trailing space for separation.
 */
public void drawColorText(float x, float y, Color col, String buffer)
{
   float hsbvals[]=new float[3];
   Color.RGBtoHSB(col.getRed(), col.getGreen(), col.getBlue(), hsbvals);
   printLine( (new StringBuffer("gsave  ") ).append(formatFloat(hsbvals[0],5,2)).append(formatFloat(hsbvals[1],5,2)).append(formatFloat(hsbvals[2],5,2)).append(" sethsbcolor ").append(formatFloat(x,6,2)).append(" ").append(formatFloat(y,6,2)).append(" moveto (").append(buffer).append(") show  grestore").toString());
}

/**
 * The text runs upward: the origin moves to (x,y) and the axes turn 90 degrees. The gray set here
 * outlasts the grestore.
 */
public void drawRotatedText(float x, float y, float gray, String buffer)
{
setGray(gray);
printLine((new StringBuffer("gsave ")).append(formatFloat(x,6,2)).append(" ").append(formatFloat(y,6,2)).append(" translate").toString());
printLine((new StringBuffer(" 90 rotate 0 0 moveto (")).append(buffer).append(") show grestore").toString());
}

/**
 * Defines LM and RM as global names, then moves to x = (RM - LM - string width)/2 at height y.
 * E.g. xl 100, xr 300 and width 50 give x 75.
 */
public void drawCenteredText(float xl, float xr, float y, float fl, String buffer)
{
gsave();
numStr=formatFloat(xl,5,2);
define((new StringBuffer("LM ")).append(numStr).toString());
numStr=formatFloat(xr,5,2);
define((new StringBuffer("RM ")).append(numStr).toString());
// These lines build the x coordinate on the operand stack; the moveto below pairs it with y.
emit("RM LM sub");
emit((new StringBuffer("(")).append(buffer).append(") stringwidth pop sub").toString());
emit("2 div ");
numStr=formatFloat(y,5,2);
emit((new StringBuffer(numStr)).append(" moveto").toString());
setGray(fl);
emit((new StringBuffer("(")).append(buffer).append(") show").toString());
grestore();
}

/**
 * Rotates by 90 degrees and translates by (y, fl), then uses the same x arithmetic as
 * drawCenteredText with fl as the moveto y.
 */
public void drawRotatedCenteredText(float xl, float xr, float y, float fl, float gray, String buffer)
{
gsave();
// Rotating first means the following translate is measured along the rotated axes.
emit((new StringBuffer(" 90 rotate ")).append(formatFloat(y,5,2)).append(" ").append(formatFloat(fl,5,2)).append(" translate").toString());
numStr=formatFloat(xl,5,2);
define((new StringBuffer("LM ")).append(numStr).toString());
numStr=formatFloat(xr,5,2);
define((new StringBuffer("RM ")).append(numStr).toString());
emit("RM LM sub");
emit((new StringBuffer("(")).append(buffer).append(") stringwidth pop sub").toString());
emit("2 div ");
numStr=formatFloat(fl,5,2);
emit((new StringBuffer(numStr)).append(" moveto").toString());
setGray(gray);
emit((new StringBuffer("(")).append(buffer).append(") show").toString());
grestore();
}

/**
 * Argument order matches doline's pop order; defineDoline must run first.
 */
public void drawLine(float xl1, float yl1, float xl2, float yl2, float lweight, float gray)
{
emit((new StringBuffer(formatFloat(xl1,6,2))).append(" ").append(formatFloat(yl1,6,2)).append(" ").append(formatFloat(xl2,6,2)).append(" ").append(formatFloat(yl2,6,2)).append(" ").append(formatFloat(lweight,3,1)).append(" ").append(formatFloat(gray,5,2)).append("  doline").toString());
}

public void drawColorLine(float x1, float y1, float x2, float y2, float lweight, Color col)
{
   float hsbvals[]=new float[3];
   // compute the HSB components
      Color.RGBtoHSB(col.getRed(), col.getGreen(), col.getBlue(), hsbvals);
      // Pushes the endpoints, the width and then hue, saturation and brightness for cline.
      emit((new StringBuffer(formatFloat(x1,6,2))).append(" ").append(formatFloat(y1,6,2)).append(" ").append(formatFloat(x2,6,2)).append(" ").append(formatFloat(y2,6,2)).append(" ").append(formatFloat(lweight,3,1)).append(" ").append(formatFloat(hsbvals[0],5,2)).append(formatFloat(hsbvals[1],5,2)).append(formatFloat(hsbvals[2],5,2)).append("  cline").toString());
   
}

/**
 * Uses formatFloat like the others. The order matches bond: endpoints, width, then the highest
 * gray of the shading.
 */
public void drawBond(float fromx, float fromy, float tox, float toy, float width, float color)
{
 emit((new StringBuffer(formatFloat(fromx,6,3))).append(" ").append(formatFloat(fromy,6,3)).append(" ").append(formatFloat(tox,6,3)).append(" ").append(formatFloat(toy,6,3)).append(" ").append(formatFloat(width,6,3)).append(" ").append(formatFloat(color,6,3)).append(" bond").toString());
}

/**
 * Pushes four corner points and then the HSB color for dofacet4c.
 */
public void drawFacet4c(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, Color col)
{
   float hsbvals[]=new float[3];
   Color.RGBtoHSB(col.getRed(), col.getGreen(), col.getBlue(), hsbvals);
   emit((new StringBuffer(formatFloat(x1,6,2))).append(" ").append(formatFloat(y1,6,2)).append(" ").append(formatFloat(x2,6,2)).append(" ").append(formatFloat(y2,6,2)).append(" ").append(formatFloat(x3,6,2)).append(" ").append(formatFloat(y3,6,2)).append(" ").append(formatFloat(x4,6,2)).append(" ").append(formatFloat(y4,6,2)).append(" ").append(formatFloat(hsbvals[0],6,2)).append(formatFloat(hsbvals[1],6,2)).append(formatFloat(hsbvals[2],6,2)).append(" dofacet4c").toString());
}

/**
 * The outline gray is 0.2 darker than the fill, floored at 0, and is pushed last because dofacet4
 * pops it first.
 */
public void drawFacet4(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float theColor)
{
                
      float cont=(float)Math.max(theColor-.2,0.0);
      emit((new StringBuffer(formatFloat(x1,6,2))).append(" ").append(formatFloat(y1,6,2)).append(" ").append(formatFloat(x2,6,2)).append(" ").append(formatFloat(y2,6,2)).append(" ").append(formatFloat(x3,6,2)).append(" ").append(formatFloat(y3,6,2)).append(" ").append(formatFloat(x4,6,2)).append(" ").append(formatFloat(y4,6,2)).append(" ").append(formatFloat(theColor,6,2)).append(" ").append(formatFloat(cont,6,2)).append(" dofacet4").toString());
}

/**
 * Pushes only the eight coordinates, which is all doefacet4 reads.
 */
public void drawEfacet4(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4)
{
emit((new StringBuffer(formatFloat(x1,6,2))).append(" ").append(formatFloat(y1,6,2)).append(" ").append(formatFloat(x2,6,2)).append(" ").append(formatFloat(y2,6,2)).append(" ").append(formatFloat(x3,6,2)).append(" ").append(formatFloat(y3,6,2)).append(" ").append(formatFloat(x4,6,2)).append(" ").append(formatFloat(y4,6,2)).append(" doefacet4").toString());
}

/**
 * Pushes three corner points and the fill gray for trl.
 */
public void drawTrl(float x1, float y1, float x2, float y2, float x3, float y3, float theColor)
{
emit((new StringBuffer(formatFloat(x1,6,2))).append(" ").append(formatFloat(y1,6,2)).append(" ").append(formatFloat(x2,6,2)).append(" ").append(formatFloat(y2,6,2)).append(" ").append(formatFloat(x3,6,2)).append(" ").append(formatFloat(y3,6,2)).append(" ").append(formatFloat(theColor,6,2)).append(" trl").toString());
}

/**
 * Pushes three corner points and then the HSB color for trlc.
 */
public void drawTrlc(float x1, float y1, float x2, float y2, float x3, float y3,  Color col)
{
   float hsbvals[]=new float[3];
   Color.RGBtoHSB(col.getRed(), col.getGreen(), col.getBlue(), hsbvals);
   emit((new StringBuffer(formatFloat(x1,6,2))).append(" ").append(formatFloat(y1,6,2)).append(" ").append(formatFloat(x2,6,2)).append(" ").append(formatFloat(y2,6,2)).append(" ").append(formatFloat(x3,6,2)).append(" ").append(formatFloat(y3,6,2)).append(" ").append(formatFloat(hsbvals[0],6,2)).append(formatFloat(hsbvals[1],6,2)).append(formatFloat(hsbvals[2],6,2)).append(" trlc").toString());
}

/**
 * Only the hue is pushed; cbnd derives saturation and brightness for each of its 20 passes.
 */
public void drawCbnd(float x1, float y1, float x2, float y2, float lweight, Color col)
{
   float hsbvals[]=new float[3];
    Color.RGBtoHSB(col.getRed(), col.getGreen(), col.getBlue(), hsbvals);
   emit((new StringBuffer(formatFloat(x1,6,2))).append(" ").append(formatFloat(y1,6,2)).append(" ").append(formatFloat(x2,6,2)).append(" ").append(formatFloat(y2,6,2)).append(" ").append(formatFloat(lweight,6,2)).append(" ").append(formatFloat(hsbvals[0],6,2)).append(" cbnd").toString());
}

}
