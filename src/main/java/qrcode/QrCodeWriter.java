/*
 * Encodes text as a QR code and renders it into a ZXing BitMatrix at least as large as the
 * requested size. encode validates the input, reads optional error-correction and margin hints and
 * lets ZXing's Encoder build the module grid. renderMatrix then scales each module to a square
 * block and centres the code with its quiet zone.
 */
package qrcode;

import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

public final class QrCodeWriter implements Writer {
   /**
    * Scales by the largest whole factor at which the code plus its quiet zone fits, so the output
    * may be larger than requested but is never smaller than the code. For example, a 21x21 code
    * with quiet zone 4 drawn into 100x100 gives a full size of 29, a multiple of 3 and padding of
    * (100-63)/2 = 18 on each side.
    */
   private static BitMatrix renderMatrix(QRCode qr, int width, int height, int quietZone) {
      ByteMatrix input = qr.getMatrix();
      if (input == null) {
         throw new IllegalStateException();
      } else {
         int qrWidth = input.getWidth();
         int qrHeight = input.getHeight();
         // Holds twice the quiet zone, because the margin is added on both sides.
         int outputWidth = quietZone << 1;
         int fullWidth = qrWidth + outputWidth;
         int fullHeight = qrHeight + outputWidth;
         int outputWidth2 = Math.max(width, fullWidth);
         int outputHeight = Math.max(height, fullHeight);
         int multiple = Math.min(outputWidth2 / fullWidth, outputHeight / fullHeight);
         int leftPadding = (outputWidth2 - qrWidth * multiple) / 2;
         int topPadding = (outputHeight - qrHeight * multiple) / 2;
         BitMatrix output = new BitMatrix(outputWidth2, outputHeight);
         int inputY = 0;

         for (int outputY = topPadding; inputY < qrHeight; outputY += multiple) {
            int inputX = 0;

            for (int outputX = leftPadding; inputX < qrWidth; outputX += multiple) {
               if (input.get(inputX, inputY) == 1) {
                  output.setRegion(outputX, outputY, multiple, multiple);
               }

               ++inputX;
            }

            ++inputY;
         }

         return output;
      }
   }

   @Override
   public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
      return encode(contents, format, width, height, null);
   }

   @Override
   public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
      // Rejects empty text first, then any format other than QR code, then negative dimensions;
      // zero is allowed and yields the minimum size.
      if (contents.isEmpty()) {
         throw new IllegalArgumentException("Found empty contents");
      } else if (format != BarcodeFormat.QR_CODE) {
         throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
      } else if (width >= 0 && height >= 0) {
         // The defaults are level L and a four-module quiet zone, and hints may override either
         // one. The ERROR_CORRECTION hint's text must name an ErrorCorrectionLevel constant, and
         // MARGIN must parse as an int; otherwise valueOf or parseInt throws.
         ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
         int quietZone = 4;
         if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
               errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }

            if (hints.containsKey(EncodeHintType.MARGIN)) {
               quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
         }

         QRCode code = Encoder.encode(contents, errorCorrectionLevel, hints);
         return renderMatrix(code, width, height, quietZone);
      } else {
         throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
      }
   }
}
