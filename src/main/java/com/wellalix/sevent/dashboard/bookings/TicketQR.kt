/*
 * Reads the booking from the intent extras, fills the kind, booking and price labels, and encodes
 * a text such as "ticket:" plus the id into a bitmap through qrCode. When both extras are present
 * the ticket wins. When neither is present the method returns before any QR image is set, so the
 * labels keep their layout text.
 */
package com.wellalix.sevent.dashboard.bookings

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.wellalix.sevent.R
import com.wellalix.sevent.dashboard.bookings.model.TableCart
import com.wellalix.sevent.dashboard.bookings.model.TicketCart
import com.wellalix.sevent.utils.CommonUtils
import kotlinx.android.synthetic.main.activity_ticket_qr.*

/**
 * One active booking, given as "ticket_data" or "table_data", with a QR code of its kind and id to
 * show at the door.
 */
class TicketQR : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_qr)
        btnBack.setOnClickListener { onBackPressed() }

        val ticket = intent.getSerializableExtra("ticket_data") as TicketCart?
        val table = intent.getSerializableExtra("table_data") as TableCart?
        val code = when {
            ticket != null -> {
                txtKind.text = "Ticket"
                txtBooking.text = ticket.tickettype + " x " + ticket.quantity
                // Price is quantity times unit price; the bookings test expects two tickets at 60
                // to show as 120.0.
                txtPrice.text = (ticket.quantity.toInt() * ticket.getticket.price).toString()
                "ticket:" + ticket.id
            }
            table != null -> {
                txtKind.text = "Table"
                txtBooking.text = table.tabletype + "\nOn " + CommonUtils.formatDateForEvent(table.bookdate) +
                        " from " + CommonUtils.formatTimeForEvent(table.starttime) +
                        " to " + CommonUtils.formatTimeForEvent(table.endtime)
                txtPrice.text = table.price
                "table:" + table.id
            }
            else -> return
        }
        imgQR.setImageBitmap(qrCode(code))
    }

    // Sizes are read back from the matrix instead of the requested 480, so the bitmap matches
    // whatever the writer produced.
    private fun qrCode(text: String): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 480, 480)
        // Pixels are laid out row by row: with width 480, index 961 is x 1, y 2, and set modules
        // are drawn black on a white background.
        val pixels = IntArray(matrix.width * matrix.height) {
            if (matrix[it % matrix.width, it / matrix.width]) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }
}
