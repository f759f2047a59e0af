import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextLayout;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import javax.swing.ButtonGroup;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * A simple test of the Area class
 * It draws two areas: green and blue, the area that 
 * is a result of an operation on those areas, a path.
 * 
 */
class AreaTestFrame extends JInternalFrame   {

	/**
	 * Text layout used to report the character hit by a mouse click
	 */
	public TextLayout textLayout = null;

	/**
	 * Walks the characters of the text pane, tracking the progress,
	 * and then inserts the character count at the start of the text
	 */
	private final Runnable styleScanner = new Runnable()  {
		public void run()  {
			// Attributes for the inserted count: Arial 7, bold only when the last scanned
			// character is bold.
			SimpleAttributeSet attributes = new SimpleAttributeSet();
			StyleConstants.setFontFamily(attributes, "Arial");
			StyleConstants.setFontSize(attributes, 7);
			document = pathText.getStyledDocument();
			progressBar.setMaximum(document.getLength());
			// getLength is read on every pass, but nothing in the loop changes the document, so it
			// runs once per character.
			for (int i = 0; i < document.getLength(); i++)  {
				if (StyleConstants.isBold(document.getCharacterElement(i).getAttributes()))  {
					StyleConstants.setBold(attributes, true);
				}  else  {
					StyleConstants.setBold(attributes, false);
				}
				int charCode = 49;
				new String();
				try {
					document.getText(i, 1).charAt(0);
				} catch (BadLocationException e) {}
				currentIndex = i;
				progressBar.setValue(i);
			}
			try {
				// The count goes in at offset 0 after the scan, so "456" becomes "3456". An empty
				// document gets "0", not bold.
				document.insertString(0, Integer.toString(document.getLength()), attributes);
			} catch (BadLocationException e) {}
		}
	};

	/**
	 * The drawing canvas: a JPanel with the overridden
	 * <code>paintComponent()</code> method
	 */
	private JPanel canvas;
	
	/**
	 * Currently rendered Area: the result of the chosen operation
	 */
	private Area  resultArea;
	/**
	 * The one of the two rectangles that are used to 
	 * perform Area operations with this test frame
	 */
	private Area  rectArea;
	/**
	 * The second of the two rectangles that are used to 
	 * perform Area operations with this test frame
	 */
	private Area  secondRectArea;
	/**
	 * A spare Area to perform additional operations
	 */
	private Area  spareArea;
	/**
	 * An Area drawn in pink when it is set
	 */
	private Area  pendingArea;
	/**
	 * The last side line drawn by the dotted border pattern
	 */
	private Line2D lastLine;
	
	/**
	 * Areas of the closed subpaths of the path
	 */
	private Area[] pathAreas;
	private int segmentIndex = 0;
	private int subpathIndex = 0;
	private int [] subpathCounts;
	private int [][] segmentXs;
	private int [][] segmentYs;
	private int [] subpathEnds;
	private int[] pointXs;
	private int[] pointYs;
	private int pointIndex;
	
	/**
	 * Bounding box coordinates of each subpath
	 */
	private float[] maxX;
	private float[] maxY;
	private float[] minX;
	private float[] minY;

	/**
	 * A text pane listing the segment types of the path
	 */
	private JTextPane pathText;
	//GeneralPath that is rendered
	public GeneralPath path = new GeneralPath();
	public boolean showDebug = false;
	//Standard size of the frame
	private static final int CANVAS_WIDTH = 600;
	private static final int CANVAS_HEIGHT = 400;
	public JProgressBar progressBar;
	public int currentIndex;
	public int counter;
	
	public StyledDocument document;
	static final byte NO_SEGMENT = -1;
    /**
     * These values equal PathIterator's SEG_MOVETO through SEG_CLOSE, 0 to 4.
     */
    static final byte MOVE_SEGMENT = 0;
    static final byte LINE_SEGMENT = 1;
    static final byte QUAD_SEGMENT = 2;
    static final byte CUBIC_SEGMENT = 3;
    static final byte CLOSE_SEGMENT = 4;
    
    static final byte SEG_CODE_A = 5;
    static final byte SEG_CODE_B = 6;
    static final byte SEG_CODE_C = 7;
    static final byte SEG_CODE_D = 8;
    static final byte SEG_CODE_E = 9;
    
    static final byte SEG_FLAG_A = 0;
    static final byte SEG_FLAG_B = 1;
    static final byte SEG_FLAG_C = 2;
	/**
	 * Creates the frame
	 */
	public AreaTestFrame()  {
		//SET UP THE FRAME
		setTitle("AreaTest");
		setSize(CANVAS_WIDTH, CANVAS_HEIGHT);
		setClosable(true);
		setMaximizable(true);
		setResizable(true);
		

		//TWO RECTANGULAR AREAS FOR DEMONSTRATION
		rectArea  =new Area(new Rectangle2D.Double(40,40,200,150));
		secondRectArea = new Area(new Rectangle2D.Double(75,175,100,150));
		//DRAW A SIMPLE PATH: A TRIANGLE
		path = new GeneralPath();
		path.moveTo(200, 100);
		path.lineTo(250, 100);
		path.lineTo(250, 150);
		path.closePath();
		//CREATE ARRAY OF AREAS THAT WILL HOLD THIS PATH'S SUBPATHS
		pathAreas = new Area[5];
		
		//ROOM FOR 5 SUBPATHS
		subpathCounts = new int[5];
		
		//INITIALIZE THE ARRAYS THAT WILL HOLD MAX/MIN COORDINATES OF AREAS
		minX = new float[5];
		minY = new float[5];
		maxX = new float[5];
		maxY = new float[5];
		
		//SEGMENT COORDINATES OF EACH SUBPATH
		segmentXs = new int[5][20];
		segmentYs = new int[5][20];
		
		//COORDINATES OF ALL POINTS OF THE PATH
		pointXs = new int[20];
		pointYs = new int[20];
		//INDEX OF THE LAST SEGMENT OF EACH SUBPATH
		subpathEnds = new int[5];
		//A click shows which character of the text layout was hit
		addMouseListener(new MouseAdapter() {
		
			/**
			 * Invoked when the mouse button has been clicked (pressed and released) on a component.
			 * Overridden from MouseListener
			 */
			public void mouseClicked(MouseEvent me)  {
				//SHOW THE HIT CHARACTER OF THE TEXT LAYOUT, OFFSET BY 100
				JOptionPane.showMessageDialog(null,textLayout.hitTestChar(me.getX()-100, me.getY()-100), "Error", JOptionPane.ERROR_MESSAGE);
			}
		});
		// The canvas
		canvas = new JPanel()  {

			/**
			 * The custom graphic rendering method: 
			 * we draw two Areas and the result of the chosen operation
			 */
			public void paintComponent(Graphics g)  {
				super.paintComponent(g);
				Graphics2D g2 = (Graphics2D)g;
								
				//DRAW THE PENDING AREA IN PINK
				g2.setStroke(new BasicStroke(3));
				g2.setColor(Color.PINK);
				if(pendingArea!=null)  {
					g2.draw(pendingArea);
				}
				g2.setColor(Color.MAGENTA);

				// 23 is odd, so the phase becomes 22. Each dash and gap is then 280/22 ≈ 12.73 px,
				// offset by half a dash.
				float phase = 23;
				//MAKE THE DASH COUNT EVEN
				if (phase % 2 !=0)  {
					phase = phase-1;
				}
				
				//COMPUTE THE LENGTH OF THE DASH
				float length = 280/phase;
				
				//DRAW A DASHED LINE ON THE CANVAS
				g2.setStroke( new BasicStroke(3,
				BasicStroke.CAP_SQUARE,
				BasicStroke.JOIN_BEVEL,
				0,
				new float[] { length , length },
				length/2) );
				//DRAW A GENERALPATH
				g2.draw(path);
				// The dashed stroke stays set, so both rectangles and the result are also drawn
				// dashed.
				g2.setColor(Color.BLUE);
				//DRAW AREA #1
				g2.draw(rectArea);
				g2.draw(rectArea);
				g2.setColor(Color.GREEN);
				//DRAW AREA #2
				g2.draw(secondRectArea);
				g2.setColor(Color.RED);
				
				//DRAW THE AREA THAT IS A RESULT OF THE OPERATION
				if(resultArea!=null)  {
					g2.draw(resultArea);
					
				}
				if(resultArea!=null)  {
					
					g2.draw(resultArea);
				}
				
				if(resultArea!=null)  {
					// Runs on every repaint while a result exists, walking the path again and
					// rewriting pathText each time.
					collectPoints();
				}
				g2.setFont(new Font("Arial",Font.PLAIN,12));
				double[] doubles = new double[6];
				if(showDebug)  {
					g2.setColor(Color.RED);
					float strokeThickness = 10.0f;
					
					g2.setStroke( new BasicStroke(strokeThickness));
					// A red 10 px cross through rectArea's bounds, plus its top and left edges.
					// The bounds are (40,40,200,150), so the lines reach (240,190).
					g2.drawLine((int)rectArea.getBounds().getX(), (int)rectArea.getBounds().getY(),
											(int)(rectArea.getBounds().getX()+rectArea.getBounds().getWidth()),
											(int)(rectArea.getBounds().getY()+rectArea.getBounds().getHeight()));
					g2.drawLine((int)(rectArea.getBounds().getX()+rectArea.getBounds().getWidth()), (int)rectArea.getBounds().getY(),
											(int)rectArea.getBounds().getX(),
											(int)(rectArea.getBounds().getY()+rectArea.getBounds().getHeight()));	
					g2.drawLine((int)rectArea.getBounds().getX(), (int)rectArea.getBounds().getY(),
											(int)(rectArea.getBounds().getX()+rectArea.getBounds().getWidth()),
											(int)rectArea.getBounds().getY());
					g2.drawLine((int)rectArea.getBounds().getX(), (int)rectArea.getBounds().getY(),
											(int)rectArea.getBounds().getX(),
											(int)(rectArea.getBounds().getY()+rectArea.getBounds().getHeight()));
					byte side1 = 100;
					byte side2 = 100;
					boolean ab = false;
					boolean bb = false;
					boolean am = false;
					boolean bm = false;
					boolean tun = false;
					boolean own = false;
					byte pri = 1;
					String title = "";
					BorderRenderer rrr = new BorderRenderer (Color.BLACK, strokeThickness, Color.BLACK, side1, side2,tun, ab, bb, am, bm, own, pri, title);

					BorderRenderer rr = new BorderRenderer (Color.BLUE, strokeThickness, Color.BLACK, side1, side2, tun, ab, bb, am, bm, own, pri, title
						);
					//Test of the mode
					rr.mode = 1;
					rr.lineStyle = 0;
					rr.cap = 0;
					rr.join = 2;
				}
			}  // End of renderer
		};
		
		//PLACE THE CANVAS IN THE INTERNAL FRAME
		add(canvas,BorderLayout.CENTER);
		//CREATE A TEXT FIELD, ON THE SOUTH, TO DISPLAY TEXTUAL INFORMATION
		pathText = new JTextPane();
		pathText.setPreferredSize(new Dimension(100, 100));
		// This text is what styleScanner counts and prefixes.
		pathText.setText("456");
		add(new JScrollPane(pathText),BorderLayout.SOUTH);
		//CREATE A SET OF BUTTONS TO POPULATE THE OPERATORS
		JPanel buttonPanel = new JPanel();
		//Create a button group to render the drawing methods
		ButtonGroup drawButtonGroup = new ButtonGroup();

		/*
		 * PROGRESS BAR
		 */
        progressBar = new JProgressBar();
		buttonPanel.add(progressBar);
		//Add Button
		JRadioButton bAdd = new JRadioButton("Add",false);
		buttonPanel.add(bAdd);
		//PUT THE BUTTON IN A BUTTON GROUP
		drawButtonGroup.add(bAdd); 
		//ADD AN ACTION(THE AREA'S OPERATION) FOR THIS BUTTON
		bAdd.addActionListener(
			new ActionListener()  {
				//FUNCTION THAT WILL ADD AN AREA TO ANOTHER AREA
				public synchronized void actionPerformed(ActionEvent e)  {
					//COPY THE FIRST RECT AREA TO THE RESULT AREA
					resultArea = new Area();
					resultArea.add(rectArea);
					//ADD THE SECOND RECTANGULAR AREA
					resultArea.add(secondRectArea);
					//DRAW RESULTS AFRESH ON THE CANVAS
					canvas.repaint();
				}
			}
			);
		//Subtract button
		JRadioButton bSubtract = new JRadioButton("Subtract", false);
		buttonPanel.add(bSubtract);
		drawButtonGroup.add(bSubtract); 
		//ADD AN ACTION(AREA OPERATION) FOR THIS BUTTON
		bSubtract.addActionListener(
			new ActionListener()  {
					//FUNCTION THAT SUBTRACTS THE SECOND AREA FROM THE FIRST
					public void actionPerformed(ActionEvent e)  {
						//COPY THE FIRST RECT AREA TO THE RESULT AREA
						resultArea = new Area();
						resultArea.add(rectArea);
						//A COPY OF THE FIRST AREA THAT IS NOT USED FURTHER
						Area smallerBox = new Area();
						smallerBox.add(rectArea);
						//SUBTRACT THE SECOND RECTANGULAR AREA
						resultArea.subtract(secondRectArea);
						//DRAW RESULTS AFRESH ON THE CANVAS
						canvas.repaint();
					}
			}
			);
		//Add 'Intersect' button
		JRadioButton bIntersect = new JRadioButton("Intersect", false);
		buttonPanel.add(bIntersect);
		drawButtonGroup.add(bIntersect); 
		
		bIntersect.addActionListener(
			new ActionListener()  {
				public void actionPerformed(ActionEvent e)  {
					// The result is the overlap alone: a 100 x 15 rectangle at (75,175).
					resultArea = new Area();
					//SAVE THE RESULT OF AREA INTERSECTION IN THE RESULT AREA
					resultArea.add(rectArea);
					//ACTUAL INTERSECTION OF TWO AREAS
					resultArea.intersect(secondRectArea);
					//DRAW RESULTS AFRESH ON THE CANVAS
					canvas.repaint();
				}
			}
			);
		//Add 'Exclusive Or' button
		JRadioButton bXor = new JRadioButton("Exclusive Or", false);
		buttonPanel.add(bXor);
		drawButtonGroup.add(bXor); 
		
		bXor.addActionListener(
			new ActionListener()  {
				public void actionPerformed(ActionEvent e)  {
					//SAVE THE RESULT OF THE EXCLUSIVE OR IN THE RESULT AREA
					resultArea = new Area();
					resultArea.add(rectArea);
					//ACTUAL EXCLUSIVE OR OF TWO AREAS
					resultArea.exclusiveOr(secondRectArea);
					canvas.repaint();
				}
			}
			);
		//Add 'Do It' button 
		JRadioButton bDoIt = new JRadioButton("Do it", false);
		buttonPanel.add(bDoIt);
		drawButtonGroup.add(bDoIt); 
		
		bDoIt.addActionListener(
			new ActionListener()  {
				public void actionPerformed(ActionEvent e)  {
					// Turns on the red debug overlay on the next paint.
					showDebug = true;
					canvas.repaint();
					
				}
			}
			);
		add(buttonPanel,BorderLayout.NORTH);
		
	}

	/**
	 * Walks the path, records the points and bounds of its subpaths,
	 * builds an Area for each closed subpath and lists the segment types
	 */
	public void collectPoints()  {

        int count = 0;
        GeneralPath segment = null;
        // Indices start at -1 because each segment pre-increments them, so the first move lands at
        // index 0. Capacity is 5 subpaths and 20 segments or points; more throws
        // ArrayIndexOutOfBoundsException.
        subpathIndex = 0;
        pointIndex = -1;
        segmentIndex = -1;

        float coords[] = new float[6];
		float savedX[] = new float[2];
        String buffer = new String();
        //GET AN AREA COORDINATE ITERATOR
        PathIterator iterator = path.getPathIterator(null);
        //ITERATE THROUG THE PATH AND FIL THE POINT ARRAYS
        while (!iterator.isDone())  {
            int type = iterator.currentSegment(coords);
			segmentIndex++;
            pointIndex++;
            
            //depending on which segments it is, do the appropriate stuff
            switch(type)  {
                case PathIterator.SEG_MOVETO:
                    // A GeneralPath iterator always begins with a move, so segment exists before
                    // any line, curve or close uses it.
                    segment = new GeneralPath();
                    segment.moveTo(coords[0], coords[1]);
                    
					// Bounds start at the move point and are widened only by line ends. Quad and
					// cubic points change neither the bounds nor the segment or point arrays.
					minX[subpathIndex] = coords[0];
					minY[subpathIndex] = coords[1];
					maxX[subpathIndex] = coords[0];
					maxY[subpathIndex] = coords[1];
                    segmentXs[subpathIndex][segmentIndex] = (int)coords[0];
                    segmentYs[subpathIndex][segmentIndex] = (int)coords[1];
                    pointXs[pointIndex] = (int)coords[0];
                    pointYs[pointIndex] = (int)coords[1];
                    buffer=buffer + "SEG_MOVETO; ";
                    break;
                case PathIterator.SEG_LINETO:
                    	segment.lineTo(coords[0], coords[1]);
                    	buffer=buffer + "SEG_LINETO; ";
						if(minX[subpathIndex] > coords[0])
							minX[subpathIndex] = coords[0];
						if(minY[subpathIndex] > coords[1])
							minY[subpathIndex] = coords[1];
						if(maxX[subpathIndex] < coords[0])
							maxX[subpathIndex] = coords[0];
						if(maxY[subpathIndex] < coords[1])
							maxY[subpathIndex] = coords[1];
						segmentXs[subpathIndex][segmentIndex] =(int)coords[0];
						segmentYs[subpathIndex][segmentIndex] =(int)coords[1];
						pointXs[pointIndex] = (int)coords[0];
						pointYs[pointIndex] = (int)coords[1];
                    break;
                case PathIterator.SEG_QUADTO:
                    segment.quadTo(coords[0], coords[1], coords[2], coords[3]);
                    buffer=buffer + "SEG_Quadto; ";
                    break;
                case PathIterator.SEG_CUBICTO:
                    segment.curveTo(coords[0], coords[1], coords[2], coords[3],
                    coords[4], coords[5]);
                    buffer=buffer + "SEG_CUBICTO; ";
                    break;
                case PathIterator.SEG_CLOSE:
                    segment.closePath();
                    buffer=buffer + "SEG_CLOSETO; ";
                    // subpathEnds keeps the close's index: 3 for the triangle (move 0, lines 1 and
                    // 2, close 3). Resetting segmentIndex to -1 makes the next subpath's move land
                    // at index 0 again.
                    subpathEnds[subpathIndex] = segmentIndex;
					subpathIndex++;
					segmentIndex=-1;
					//THE CLOSE SEGMENT HAS NO POINT OF ITS OWN
					pointIndex--;
					// subpathIndex was already advanced, so this fills the slot of the subpath
					// just closed. For the triangle, pathAreas[0] has bounds (200,100) to
					// (250,150).
					pathAreas[subpathIndex-1] = new Area(segment);
					break;
            }
			// The text is replaced on every segment with the list so far. For the triangle it ends
			// as "SEG_MOVETO; SEG_LINETO; SEG_LINETO; SEG_CLOSETO; ".
			pathText.setText(buffer);
            iterator.next();
        }



	}
	/**
	 * Draws the area's bounds in orange, the adjusted box in green and the outline with its
	 * bounding-box edges shifted in pink. It then draws a border pattern clipped to that outline.
	 * g keeps the changed stroke, color, font and clip.
	 */
	public void paintArea(Graphics g, Area hullArea)  {
		//DRAWS THE BOUNDS OF THE AREA, ITS SHIFTED OUTLINE AND A BORDER PATTERN CLIPPED TO IT
        //GRAPHICS VARIABLES + THE POINTS THAT WILL BE USED TO DRAW THE LINES
		float pixelNumber = 8;
		int alignment = 2;
		float vertShift = 0;
		float horShift = 0;
		Graphics2D g2 = (Graphics2D)g;
		
		float points[] = new float[6];
        GeneralPath curPath = new GeneralPath();
		GeneralPath pathToDraw = new GeneralPath();
		String buffer = "";
		Rectangle areaToDraw = hullArea.getBounds();
		
        Rectangle orRect = hullArea.getBounds();
		g2.setStroke( new BasicStroke(1) );
        g2.setColor(Color.ORANGE);
		//draw the box		
		g2.draw(areaToDraw);
		
		//ALIGNMENT 0: SHIFT THE OUTLINE OUTWARDS
        if(alignment==0)  {
			if(pixelNumber%2==0)  {
				horShift = (float)(pixelNumber/2);
			}  else  {
				horShift = (int)(pixelNumber/2)+1;
			}
		}
		//ALIGNMENT 1: SHRINK THE BOX
		if(alignment==1)  {
			if(pixelNumber%2 ==0)  {
				horShift = (float)(pixelNumber/2);
				vertShift = 0;
			}  else  {
				horShift = (int)(pixelNumber/2)+1;
				vertShift = 1;
			}
			areaToDraw.setRect(areaToDraw.getX()+horShift,
													areaToDraw.getY()+horShift,
													areaToDraw.getWidth()-pixelNumber-vertShift,
													areaToDraw.getHeight()-pixelNumber-vertShift);
			horShift = 0;
		}
		//ALIGNMENT 2: GROW THE BOX AND SHIFT THE OUTLINE OUTWARDS
		if(alignment==2)  {
			
			if(pixelNumber%2 ==0)  {
				horShift = (float)(pixelNumber/2);
				vertShift = 0;
			}  else  {
				horShift = (int)(pixelNumber/2);
				vertShift = 0;
				
			}
			areaToDraw.setRect(areaToDraw.getX()-horShift,
													areaToDraw.getY()-horShift,
													areaToDraw.getWidth()+2*horShift-vertShift,
													areaToDraw.getHeight()+2*horShift-vertShift);
			horShift = pixelNumber;
		}
		
        
        
		g2.setStroke( new BasicStroke(1) );
		g2.setColor(Color.GREEN);
		//draw the box		
		g2.draw(areaToDraw);
        //GET AN AREA COORDINATE ITERATOR
        PathIterator iterator = hullArea.getPathIterator(null);
        //ITERATE THROUG THE AREA AND APPEND ALL THE SEGMENTS TO THE GENERAL PATH
        while (!iterator.isDone())  {
            int type = iterator.currentSegment(points);
            //examine the type
            switch(type)  {
                case PathIterator.SEG_MOVETO:
					curPath = new GeneralPath();
					// Only coordinates lying exactly on the bounding box edges move outward by
					// horShift; interior vertices and curve control points stay. With bounds
					// (40,40,200,150) and horShift 8, x=40 becomes 32 and x=240 becomes 248.
					// getBounds gives integers, so fractional edge coordinates match none of these
					// tests.
					if(points[0]==orRect.getX())
						points[0] -= horShift;
					if(points[0]==orRect.getX()+orRect.getWidth())
						points[0] += horShift;
					if(points[1]==orRect.getY())
						points[1] -= horShift;
					if(points[1]==orRect.getY()+orRect.getHeight())
						points[1] += horShift;
                    //go to point
                    curPath.moveTo(points[0], points[1]);
                    break;
                case PathIterator.SEG_LINETO:
					if(points[0]==orRect.getX())
						points[0] -= horShift;
					if(points[0]==orRect.getX()+orRect.getWidth())
						points[0] += horShift;
					if(points[1]==orRect.getY())
						points[1] -= horShift;
					if(points[1]==orRect.getY()+orRect.getHeight())
						points[1] += horShift;
                    //draw line
                    curPath.lineTo(points[0], points[1]);
                    buffer=buffer + "SEG_LINETO; ";
                    break;
                case PathIterator.SEG_QUADTO:
                    curPath.quadTo(points[0], points[1], points[2], points[3]);
                    buffer=buffer + "SEG_Quadto; ";
                    break;
                case PathIterator.SEG_CUBICTO:
                    curPath.curveTo(points[0], points[1], points[2], points[3],
                    points[4], points[5]);
                    buffer=buffer + "SEG_CUBICTO; ";
                    break;
                // Only subpaths ending in SEG_CLOSE are appended to pathToDraw.
                case PathIterator.SEG_CLOSE:
                    curPath.closePath();
					pathToDraw.append(curPath, false);
					break;
            }
			
            iterator.next();
        }
		
		// The shifted outline is drawn in pink and is the clip for the border patterns below.
		Area curArea = new Area(pathToDraw);
		g2.setStroke( new BasicStroke(3));
        g2.setColor(Color.PINK);
		if(curArea!=null)  {
				g2.draw(curArea);
			}	
		g2.setColor(Color.BLACK);
		//DRAW BORDER
        float localWidth = pixelNumber;
		// joinCorner is passed where BasicStroke takes the cap and penEnd where it takes the join,
		// so these values mean CAP_BUTT and JOIN_BEVEL throughout this method.
		int joinCorner = 0;
		int penEnd = 2;
		int count = -1;
        // The dash step is at least 1.2 times the stroke width. With pixelNumber 8, the default 12
        // already exceeds that and is kept.
        float localprogression = 12;
        if (localprogression < pixelNumber)
        {
			localprogression = 1.2f*pixelNumber;
        }
		// Selects one border pattern below: 0 solid, 1 dashes fitted to the edges, 2 to 8 parallel
		// lines, 9 dots.
		int codeToUse = 8;
        if (codeToUse==0)
		{
			// clip intersects with any clip already on g and stays on g after this method returns.
			// This holds for every pattern below.
			g2.clip(curArea);
			g2.setStroke(new BasicStroke(pixelNumber, joinCorner, penEnd));
			g2.draw(areaToDraw);
 		}
		
        
		if (codeToUse==1)
		{
        float shiftX = 0;
        float shiftY = 0;
		GeneralPath leftTop = new GeneralPath();
        GeneralPath rightTop = new GeneralPath();
        GeneralPath leftBottom = new GeneralPath();
        GeneralPath rightBottom = new GeneralPath();        
		
		//PROCESS DASHES SO THAT THEY DIVIDE THE WIDTH OF THE BOX
        if((int)((areaToDraw.getWidth()-2*localprogression)/localprogression)==0)
				 shiftX = 0;
		 else
				 shiftX = (float)(areaToDraw.getWidth()-2*localprogression)/((int)((areaToDraw.getWidth()-2*localprogression)/localprogression));
		if ((int)((areaToDraw.getHeight()-2*localprogression)/localprogression)==0)
			shiftY = 0;
		else
			shiftY = (float)(areaToDraw.getHeight()-2*localprogression)/((int)((areaToDraw.getHeight()-2*localprogression)/localprogression));
                
		g2.clip(curArea);
		// The top and bottom lines stop shiftX short of each corner, and the corner pieces below
		// cover those ends. A phase of 1.5 dash lengths sets where the pattern starts.
		g2.setStroke( new BasicStroke(pixelNumber, joinCorner, penEnd,0,new float[] { shiftX, shiftX },shiftX+shiftX/2));
		g2.draw(new Line2D.Float((float)(areaToDraw.getX()+shiftX),(float)(areaToDraw.getY()),(float)(areaToDraw.getX()+areaToDraw.getWidth()-shiftX),(float)(areaToDraw.getY())));
		g2.draw(new Line2D.Float((float)(areaToDraw.getX()+shiftX),(float)(areaToDraw.getY()+areaToDraw.getHeight()),(float)(areaToDraw.getX()+areaToDraw.getWidth()-shiftX),(float)(areaToDraw.getY()+areaToDraw.getHeight())));
		g2.setStroke( new BasicStroke(pixelNumber, joinCorner, penEnd,0,new float[] { shiftY, shiftY },shiftY+shiftY/2));
		g2.draw(new Line2D.Float((float)(areaToDraw.getX()),(float)(areaToDraw.getY() + shiftY),(float)(areaToDraw.getX()),(float)(areaToDraw.getY()+areaToDraw.getHeight()-shiftY)));
		g2.draw(new Line2D.Float((float)(areaToDraw.getX()+areaToDraw.getWidth()),(float)(areaToDraw.getY() + shiftY),(float)(areaToDraw.getX()+areaToDraw.getWidth()),(float)(areaToDraw.getY()+areaToDraw.getHeight()-shiftY)));
                
		// joinCorner holds a cap code here. A square or round cap extends each end by half the
		// stroke width, which is 4 for pixelNumber 8, so the corner arms are shortened by 4.
		if(joinCorner!=BasicStroke.CAP_BUTT)
		{
			shiftX = shiftX -4;
			shiftY = shiftY -4;
		}
		g2.setStroke( new BasicStroke(pixelNumber, joinCorner, penEnd));
		//TOP LEFT CORNER
		leftTop.moveTo((float)(areaToDraw.getX()),(float)(areaToDraw.getY()+shiftY));
		leftTop.lineTo((float)(areaToDraw.getX()), (float)(areaToDraw.getY()));
		leftTop.lineTo((float)(areaToDraw.getX()+shiftX),(float)(areaToDraw.getY()));
		g2.draw(leftTop);
		//TOP RIGHT CORNER
		rightTop.moveTo((float)(areaToDraw.getX()+areaToDraw.getWidth()-shiftX),(float)(areaToDraw.getY()));
		rightTop.lineTo((float)(areaToDraw.getX() + areaToDraw.getWidth()), (float)(areaToDraw.getY()));
		rightTop.lineTo((float)(areaToDraw.getX()+areaToDraw.getWidth()),(float)(areaToDraw.getY()+shiftY));
		g2.draw(rightTop);
		//BOTTOM RIGHT CORNER
		rightBottom.moveTo((float)(areaToDraw.getX()+areaToDraw.getWidth()-shiftX),(float)(areaToDraw.getY()+areaToDraw.getHeight()));
		rightBottom.lineTo((float)(areaToDraw.getX()+areaToDraw.getWidth()),(float)(areaToDraw.getY()+areaToDraw.getHeight()));
		rightBottom.lineTo((float)(areaToDraw.getX()+areaToDraw.getWidth()),(float)(areaToDraw.getY()+areaToDraw.getHeight()-shiftY));
		g2.draw(rightBottom);
		//BOTTOM LEFT CORNER
		leftBottom.moveTo((float)(areaToDraw.getX()+shiftX),(float)(areaToDraw.getY()+areaToDraw.getHeight()));
		leftBottom.lineTo((float)(areaToDraw.getX()),(float)(areaToDraw.getY()+areaToDraw.getHeight()));
		leftBottom.lineTo((float)(areaToDraw.getX()),(float)(areaToDraw.getY()+areaToDraw.getHeight()-shiftY));
		g2.draw(leftBottom);
			
		}//END CASE 1: PROCESS DASHES SO THAT THEY DIVIDE THE WIDTH OF THE BOX
		//START CASE 2: 2 LINES
		if (codeToUse==2)
		{
					   			
				float shiftX = (float)(0.33*localWidth);
				float shiftY = (float)(0.34*localWidth);
				g2.clip(curArea);
				g2.setStroke( new BasicStroke(shiftX, joinCorner, penEnd));
				// The outer line's outer edge lies localWidth/2 outside the box and the inner
				// line's inner edge lies localWidth/2 inside. With 8, each line is 2.64 wide and
				// the gap between them is 8 - 2*2.64 = 2.72.
				g2.draw(new Rectangle2D.Float((float)(areaToDraw.getX() - localWidth/2+ shiftX/2),(float)(areaToDraw.getY() - localWidth/2+ shiftX/2),(float)(localWidth-shiftX+areaToDraw.getWidth()),(float)(localWidth-shiftX+areaToDraw.getHeight())));
				g2.draw(new Rectangle2D.Float((float)(areaToDraw.getX() + localWidth/2- shiftX/2),(float)(areaToDraw.getY() + localWidth/2- shiftX/2),(float)(areaToDraw.getWidth()-localWidth+shiftX),(float)(areaToDraw.getHeight()-localWidth+shiftX)));
								
				
		}
		//END CASE 2: 2 LINES
		if (codeToUse == 3)
		{	
		
				// The widths 0.5, 0.333 and 0.167 sum to 1, so outer line, gap and inner line fill
				// the border band. Cases 4 and 5 keep the same sum with other proportions.
				float shiftX = (float)(0.5*localWidth);
				float shiftY = (float)(0.333*localWidth);
				float shiftZ = (float)(0.167*localWidth);
				g2.clip(curArea);
				g2.setStroke( new BasicStroke(shiftX, joinCorner, penEnd));
				g2.draw(new Rectangle2D.Float((float)(areaToDraw.getX() - localWidth/2+ shiftX/2),
						(float)(areaToDraw.getY() - localWidth/2+ shiftX/2),
                                                (float)(localWidth-shiftX+areaToDraw.getWidth()),
                                                (float)(localWidth-shiftX+areaToDraw.getHeight())));
                                
				g2.setStroke(new BasicStroke(shiftZ, joinCorner, penEnd));
				g2.draw(new Rectangle2D.Float((float)(areaToDraw.getX() - localWidth/2+ shiftX + shiftY + shiftZ/2),
							(float)(areaToDraw.getY() - localWidth/2+ shiftX + shiftY + shiftZ / 2),
								(float)(areaToDraw.getWidth()+localWidth-2*shiftX-2*shiftY-shiftZ),
									(float)(areaToDraw.getHeight()+localWidth-2*shiftX-2*shiftY-shiftZ)));

		}		
		//END CASE 3 -  2 LINES OUTER LINE WIDER
		//START CASE 4 - 2 LINES, INNER LINE WIDER
		if (codeToUse == 4)
		{	
		
				float shiftX = (float)(0.167*localWidth);
				float shiftY = (float)(0.333*localWidth);
				float shiftZ = (float)(0.5*localWidth);
				g2.clip(curArea);
				g2.setStroke( new BasicStroke(shiftX, joinCorner, penEnd));
				g2.draw(new Rectangle2D.Float((float)(areaToDraw.getX() - localWidth/2+ shiftX/2),
                                                (float)(areaToDraw.getY() - localWidth/2+ shiftX/2),
                                                (float)(localWidth-shiftX+areaToDraw.getWidth()),
                                                (float)(localWidth-shiftX+areaToDraw.getHeight())));
                                
				g2.setStroke(new BasicStroke(shiftZ, joinCorner, penEnd));
				g2.draw(new Rectangle2D.Float((float)(areaToDraw.getX() - localWidth/2+ shiftX + shiftY + shiftZ/2),
                                                (float)(areaToDraw.getY() - localWidth/2+ shiftX + shiftY + shiftZ / 2),
                                                (float)(areaToDraw.getWidth()+localWidth-2*shiftX-2*shiftY-shiftZ),
                                                (float)(areaToDraw.getHeight()+localWidth-2*shiftX-2*shiftY-shiftZ)));

		}		
		//END CASE 4 - 2 LINES, INNER LINE WIDER
		//START CASE 5 - 2 THIN LINES ON THE OUTSIDE AND THE INSIDE
		if (codeToUse == 5)
		{		
		
                float shiftX = (float)(0.167*localWidth);
				float shiftY = (float)(0.666*localWidth);
				float shiftZ = (float)(0.167*localWidth);
				g2.clip(curArea);
				g2.setStroke( new BasicStroke(shiftX, joinCorner, penEnd));
				g2.draw(new Rectangle2D.Float((float)(areaToDraw.getX() - localWidth/2+ shiftX/2),
                                                (float)(areaToDraw.getY() - localWidth/2+ shiftX/2),
                                                (float)(localWidth-shiftX+areaToDraw.getWidth()),
                                                (float)(localWidth-shiftX+areaToDraw.getHeight())));
                                
				g2.setStroke(new BasicStroke(shiftZ, joinCorner, penEnd));
				g2.draw(new Rectangle2D.Float((float)(areaToDraw.getX() - localWidth/2+ shiftX + shiftY + shiftZ/2),
                                                (float)(areaToDraw.getY() - localWidth/2+ shiftX + shiftY + shiftZ / 2),
                                                (float)(areaToDraw.getWidth()+localWidth-2*shiftX-2*shiftY-shiftZ),
                                                (float)(areaToDraw.getHeight()+localWidth-2*shiftX-2*shiftY-shiftZ)));

		}				
		//END CASE 5 - 2 THIN LINES ON THE OUTSIDE AND THE INSIDE
		//START CASE 6 - 3 LINES, OUTER AND INNER LINES WIDER
		if (codeToUse == 6)
		{
		
				// 0.286+0.1425+0.143+0.1425+0.286 = 1.0: outer line, gap, middle line, gap and
				// inner line together fill localWidth.
				float shiftX = (float)(0.286*localWidth);
				float shiftY = (float)(0.1425*localWidth);
				float shiftZ = (float)(0.143*localWidth);
				float shiftT = (float)(0.1425*localWidth);
				float shiftR = (float)(0.286*localWidth);
				g2.clip(curArea);
				g2.setStroke( new BasicStroke(shiftX, joinCorner, penEnd));
				g2.draw(new Rectangle2D.Float((float)(areaToDraw.getX() - localWidth/2 + shiftX/2),
                                                (float)(areaToDraw.getY() - localWidth/2 + shiftX / 2),
                                                (float)(localWidth - shiftX + areaToDraw.getWidth()),
                                                (float)(localWidth - shiftX + areaToDraw.getHeight())));
                                
				g2.setStroke(new BasicStroke(shiftZ, joinCorner, penEnd));
				g2.draw(new Rectangle2D.Float((float)(areaToDraw.getX() - localWidth/2 + shiftX + shiftY + shiftZ / 2),
                                                (float)(areaToDraw.getY() - localWidth / 2 + shiftX + shiftY + shiftZ / 2),
                                                (float)(areaToDraw.getWidth() + localWidth - 2*shiftX - 2*shiftY - shiftZ),
                                                (float)(areaToDraw.getHeight() + localWidth - 2*shiftX - 2*shiftY - shiftZ)));
                
				g2.setStroke(new BasicStroke(shiftR, joinCorner, penEnd));
				g2.draw(new Rectangle2D.Float((float)(areaToDraw.getX() - localWidth/2 + shiftX + shiftY + shiftZ + shiftT + shiftR/2),
                                                (float)(areaToDraw.getY() - localWidth/2 + shiftX + shiftY + shiftZ + shiftT + shiftR / 2),
                                                (float)(areaToDraw.getWidth() + localWidth - 2*shiftX - 2*shiftY - 2*shiftZ - 2*shiftT - shiftR),
                                                (float)(areaToDraw.getHeight() + localWidth - 2*shiftX - 2*shiftY - 2*shiftZ - 2*shiftT - shiftR)));
                          
		}				
		//END CASE 6 - 3 LINES, OUTER AND INNER LINES WIDER
		//START CASE 7 - 3 LINES, MIDDLE LINE WIDER
		if (codeToUse == 7)
		{	
		
				// 0.143+0.214+0.286+0.214+0.143 = 1.0, with the widest share on the middle line.
				float shiftX = (float)(0.143*localWidth);
				float shiftY = (float)(0.214*localWidth);
				float shiftZ = (float)(0.286*localWidth);
				float shiftT = (float)(0.214*localWidth);
				float shiftR = (float)(0.143*localWidth);
				g2.clip(curArea);
				g2.setStroke( new BasicStroke(shiftX, joinCorner, penEnd));
				g2.draw(new Rectangle2D.Float((float)(areaToDraw.getX() - localWidth/2 + shiftX/2),
                                                (float)(areaToDraw.getY() - localWidth/2 + shiftX / 2),
                                                (float)(localWidth - shiftX + areaToDraw.getWidth()),
                                                (float)(localWidth - shiftX + areaToDraw.getHeight())));
                                
				g2.setStroke(new BasicStroke(shiftZ, joinCorner, penEnd));
				g2.draw(new Rectangle2D.Float((float)(areaToDraw.getX() - localWidth/2 + shiftX + shiftY + shiftZ / 2),
                                                (float)(areaToDraw.getY() - localWidth / 2 + shiftX + shiftY + shiftZ / 2),
                                                (float)(areaToDraw.getWidth() + localWidth - 2*shiftX - 2*shiftY - shiftZ),
                                                (float)(areaToDraw.getHeight() + localWidth - 2*shiftX - 2*shiftY - shiftZ)));
                
				g2.setStroke(new BasicStroke(shiftR, joinCorner, penEnd));
				g2.draw(new Rectangle2D.Float((float)(areaToDraw.getX() - localWidth/2 + shiftX + shiftY + shiftZ + shiftT + shiftR/2),
                                                (float)(areaToDraw.getY() - localWidth/2 + shiftX + shiftY + shiftZ + shiftT + shiftR / 2),
                                                (float)(areaToDraw.getWidth() + localWidth - 2*shiftX - 2*shiftY - 2*shiftZ - 2*shiftT - shiftR),
                                                (float)(areaToDraw.getHeight() + localWidth - 2*shiftX - 2*shiftY - 2*shiftZ - 2*shiftT - shiftR)));

		}
			
			//END CASE 7 - 3 LINES, MIDDLE LINE WIDER
			//START CASE 8 - 3 LINES ALIGNED ON INSIDE AND OUTSIDE
		if (codeToUse == 8)
		{
				// The five widths add up to localWidth (0.167+0.2495+0.167+0.2495+0.167 = 1.0), so
				// three lines and two gaps exactly fill the band from localWidth/2 outside the box
				// edge to localWidth/2 inside. With localWidth 8 the lines are 1.336 wide, centred
				// at -3.332, 0 and +3.332 from the edge.
				float shiftX = (float)(0.167*localWidth);
				float shiftY = (float)(0.2495*localWidth);
				float shiftZ = (float)(0.167*localWidth);
				float shiftT = (float)(0.2495*localWidth);
				float shiftR = (float)(0.167*localWidth);
                Font font3 = new Font("Arial",Font.PLAIN,12);
				
				g2.setFont(font3);
                // The label puts localWidth next to 3*shiftX+2*shiftY so the two can be compared;
                // with 8 both read about 8.
                g2.drawString(Double.toString(localWidth)+" "+Float.toString(shiftX*3+shiftY*2)+" "+Double.toString(areaToDraw.getHeight())+" "+Double.toString(areaToDraw.getWidth()),200,25);			
				
				// A rectangle's stroke is centred on its outline, so an offset of -localWidth/2 +
				// lineWidth/2 puts the outer edge of each first line exactly localWidth/2 outside
				// the box. The later lines step inward by the widths before them.
				g2.clip(curArea);
				g2.setStroke( new BasicStroke(shiftX, joinCorner, penEnd));
				g2.draw(new Rectangle2D.Float((float)(areaToDraw.getX() - localWidth/2 + shiftX/2),
											(float)(areaToDraw.getY() - localWidth/2 + shiftX / 2),
											(float)(localWidth - shiftX + areaToDraw.getWidth()),
											(float)(localWidth - shiftX + areaToDraw.getHeight())));
				
				g2.setStroke(new BasicStroke(shiftZ, joinCorner, penEnd));
				g2.draw(new Rectangle2D.Float((float)(areaToDraw.getX() - localWidth/2 + shiftX + shiftY + shiftZ / 2),
											(float)(areaToDraw.getY() - localWidth / 2 + shiftX + shiftY + shiftZ / 2),
											(float)(areaToDraw.getWidth() + localWidth - 2*shiftX - 2*shiftY - shiftZ),
											(float)(areaToDraw.getHeight() + localWidth - 2*shiftX - 2*shiftY - shiftZ)));
				
				g2.setStroke(new BasicStroke(shiftR, joinCorner, penEnd));
				g2.draw(new Rectangle2D.Float((float)(areaToDraw.getX() - localWidth/2 + shiftX + shiftY + shiftZ + shiftT + shiftR/2),
											(float)(areaToDraw.getY() - localWidth/2 + shiftX + shiftY + shiftZ + shiftT + shiftR / 2),
											(float)(areaToDraw.getWidth() + localWidth - 2*shiftX - 2*shiftY - 2*shiftZ - 2*shiftT - shiftR),
											(float)(areaToDraw.getHeight() + localWidth - 2*shiftX - 2*shiftY - 2*shiftZ - 2*shiftT - shiftR)));
				
                
		}
			
		//END CASE 8 - 3 LINES ALIGNED ON INSIDE AND OUTSIDE
			//START CASE 9 - DOTTED BORDER
		if (codeToUse==9)
		{
				float shiftW = 0;
				float shiftV = 0;
				if ((int)(areaToDraw.getWidth()/localWidth)!=0)
				{
					float widthStep = (float)areaToDraw.getWidth()/((int)(areaToDraw.getWidth()/localWidth));
				}
				
				// The vertical step is stretched so a whole number of steps fits between the end
				// dots. With height 158 and width 8: 150/8 = 18.75 truncates to 18, giving 150/18
				// ≈ 8.33. Heights under twice localWidth give 0, and the side dots are skipped.
				if ((int)((areaToDraw.getHeight()-localWidth)/localWidth)!=0)
					shiftV = (float)(areaToDraw.getHeight()-localWidth)/((int)((areaToDraw.getHeight()-localWidth)/localWidth));
			float alternate = 12.43f;
				g2.setStroke(new BasicStroke(localWidth));
			Font font2 = new Font("Arial",Font.PLAIN,12);
			g2.setFont(font2);
            	g2.drawString(Float.toString(alternate)+" "+Float.toString(shiftV),200,25);
				g2.clip(curArea);
				if (alternate != 0)
				{
					// With round caps, a zero-length dash draws a dot of diameter localWidth. The
					// pattern {0, gap+localWidth} therefore leaves gap pixels between dots: 12.43
					// here, 20.43 from centre to centre.
					g2.setStroke(new BasicStroke(localWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,0,new float[] { 0,alternate+localWidth},0));
					g2.draw(new Line2D.Float(areaToDraw.x,areaToDraw.y,areaToDraw.x+areaToDraw.width,areaToDraw.y));
					g2.draw(new Line2D.Float(areaToDraw.x,areaToDraw.y+areaToDraw.height,areaToDraw.x+areaToDraw.width,areaToDraw.y+areaToDraw.height));					
				}
				
				if (shiftV != 0)
				{
					g2.setStroke(new BasicStroke(localWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0,new float[] {0, shiftV+localWidth},localWidth));
						// Side lines are inset by localWidth/2 at both ends, and a phase of
						// localWidth starts the cycle in its gap. The first side dot therefore
						// falls shiftV past the line start, clear of the corner dot drawn by the
						// top line. lastLine keeps the right side afterwards.
						lastLine = new Line2D.Float(areaToDraw.x,(float)(areaToDraw.y+(localWidth/2)),areaToDraw.x,(float)(areaToDraw.y+areaToDraw.height-(localWidth/2)));
					g2.draw(lastLine);
						lastLine = new Line2D.Float(areaToDraw.x+areaToDraw.width,(float)(areaToDraw.y+(localWidth/2)),areaToDraw.x+areaToDraw.width,(float)(areaToDraw.y+areaToDraw.height- localWidth/2));
					g2.draw(lastLine);
				}
				
		}
			
	}
	
}
